/*
 * Receives the asynchronous results of the billing queries and writes them into the shared
 * PurchaseManager. Product-detail results are routed by mode: mode 1 fills baseProduct and the
 * subscribe button text, while any other mode fills offerProduct and the discount text. Purchase
 * results are passed to PurchaseManager.handlePurchase regardless of mode. When a launch flow
 * asked for a refresh because its product was not yet loaded, the matching branch clears the flag
 * and starts that flow once details arrive.
 */
package app.equalizer;

import android.widget.TextView;

import billing.BillingResult;
import billing.PricingPhase;
import billing.ProductDetails;
import billing.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.google.oboe.samples.liveEffect.R;
import query.ProductDetailsListener;
import query.PurchasesListener;
import query.ResultList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BillingCallback implements ProductDetailsListener, PurchasesListener {
    /**
     * Chooses the onProductDetails branch. BillingSetupListener passes 1 for the in-app query and
     * 2 for the subscription query; PurchaseManager.queryProducts passes 0 and uses only
     * onPurchases.
     */
    public final int mode;
    public final PurchaseManager owner;

    public BillingCallback(PurchaseManager purchaseManager, int i) {
        this.mode = i;
        this.owner = purchaseManager;
    }

    public void onProductDetails(BillingResult billingResult, ResultList result) {
        switch (this.mode) {
            case 1: {
                PurchaseManager purchaseManager = this.owner;
                if (billingResult.responseCode == 0) {
                    // Each returned item overwrites the field in turn, so the last product in the
                    // list is the one kept.
                    Iterator it = ((List) result.items).iterator();
                    while (it.hasNext()) {
                        purchaseManager.baseProduct = (ProductDetails) it.next();
                    }
                    ProductDetails baseProduct = purchaseManager.baseProduct;
                    if (baseProduct != null) {
                        String str = baseProduct.getOneTimePurchaseOfferDetails().formattedPrice;
                        // Replaces the literal placeholder text in the string resource with the
                        // store's formatted price, then shows the result on the subscribe button.
                        String replace = purchaseManager.activity.getString(2131886199).replace("$9.99", str);
                        TextView textView = (TextView) purchaseManager.bottomSheet.findViewById(R.id.subscribe);
                        textView.setText(replace);
                    }
                    // Set by launchBaseFlow when the user tapped before baseProduct existed.
                    // Clearing it first means a later result cannot relaunch the purchase.
                    if (purchaseManager.needsRefresh) {
                        purchaseManager.needsRefresh = false;
                        if (baseProduct != null) {
                            purchaseManager.launchBaseFlow();
                        }
                    }
                }
                return;
            }
            default: {
                PurchaseManager purchaseManager2 = this.owner;
                if (billingResult.responseCode == 0) {
                    Iterator it = ((List) result.items).iterator();
                    while (it.hasNext()) {
                        purchaseManager2.offerProduct = (ProductDetails) it.next();
                    }
                    ProductDetails offerProduct = purchaseManager2.offerProduct;
                    if (offerProduct != null) {
                        // Only the first subscription offer's pricing phases are used to build the
                        // discount label.
                        List offers = offerProduct.subscriptionOfferDetails;
                        if (offers != null) {
                            Iterator phases = ((ArrayList) ((SubscriptionOfferDetails) offers.get(0)).pricingPhases.pricingPhaseList).iterator();
                            // the first phase with a price above zero is the one shown
                            String price = null;
                            while (phases.hasNext()) {
                                PricingPhase phase = (PricingPhase) phases.next();
                                // For example, phases priced at 0 and 1990000 micros give the
                                // second phase's formatted price.
                                if (phase.priceAmountMicros > 0L) {
                                    price = phase.formattedPrice;
                                    break;
                                }
                            }
                            String replace = purchaseManager2.activity.getString(2131886363)
                                    .replace("$1.99", price);
                            TextView textView = (TextView) purchaseManager2.bottomSheet.findViewById(R.id.subscribe_discount);
                            textView.setText(replace);
                        }
                    }
                    // Set by launchOfferFlow when it could not start. The offer flow is launched
                    // here once details are loaded.
                    if (purchaseManager2.offerNeedsRefresh) {
                        purchaseManager2.offerNeedsRefresh = false;
                        if (offerProduct != null) {
                            purchaseManager2.launchOfferFlow();
                        }
                    }
                }
                return;
            }
        }
    }

    public void onPurchases(BillingResult billingResult, List list) {
        PurchaseManager purchaseManager = this.owner;
        // A non-zero response code or an empty list leaves the purchase state untouched.
        if (billingResult.responseCode == 0 && !list.isEmpty()) {
            for (Purchase purchase : (List<Purchase>) list) {
                purchaseManager.handlePurchase(purchase);
            }
        }
    }
}
