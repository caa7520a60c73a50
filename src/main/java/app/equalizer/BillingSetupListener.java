/*
 * Reacts to the billing client's setup and to the review-info task. When setup succeeds and
 * nothing has been purchased, it first queries existing purchases for both product types. It then
 * issues two product-detail queries whose BillingCallback modes decide which PurchaseManager field
 * each result fills: the subscription goes to offerProduct and the in-app product to baseProduct.
 * The review task's success starts the in-app review flow on the host activity.
 */
package app.equalizer;

import android.content.Context;

import billing.BillingResult;
import billing.BillingStateListener;
import billing.QueryProductDetailsParams;
import collect.FixedList;
import collect.ListFactory;
import common.VisualizerHolder;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public final class BillingSetupListener implements OnCompleteListener, BillingStateListener {
    public final PurchaseManager owner;

    public BillingSetupListener(PurchaseManager purchaseManager) {
        this.owner = purchaseManager;
    }

    @Override
    public void onComplete(Task task) {
        // A failed review-info task is ignored, so no review prompt is shown.
        if (task.isSuccessful()) {
            PurchaseManager purchaseManager = this.owner;
            purchaseManager.reviewManager.launchReviewFlow(purchaseManager.host, (ReviewInfo) task.getResult())
                    .addOnCompleteListener(new ResultDispatcher(1));
        }
    }

    /**
     * Drops both cached products, so the next launch flow finds null and reconnects to reload
     * them.
     */
    public void clearState() {
        PurchaseManager purchaseManager = this.owner;
        purchaseManager.offerProduct = null;
        purchaseManager.baseProduct = null;
    }

    public void onSetupFinished(BillingResult billingResult) {
        if (billingResult.responseCode == 0) {
            PurchaseManager purchaseManager = this.owner;
            // Existing purchases are checked first. handlePurchase sets purchased for any owned
            // item, and the flag is tested again before product details are requested.
            if (!purchaseManager.purchased) {
                purchaseManager.queryProducts("subs");
                purchaseManager.queryProducts("inapp");
            }
            if (!purchaseManager.purchased) {
                // Used as a product builder: first holds the product id from resources, second
                // holds the product type.
                VisualizerHolder subscriptionProduct = new VisualizerHolder(26, false);
                Context activity = purchaseManager.activity;
                subscriptionProduct.first = activity.getString(2131886353);
                subscriptionProduct.second = "subs";
                FixedList subscriptionList = ListFactory.of(subscriptionProduct.toProduct());
                QueryProductDetailsParams subscriptionBuilder = new QueryProductDetailsParams();
                subscriptionBuilder.setProductList(subscriptionList);
                if (subscriptionBuilder.productList == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
                QueryProductDetailsParams subscriptionParams = new QueryProductDetailsParams(subscriptionBuilder);
                // Mode 2 takes BillingCallback's default branch, which stores the result in
                // offerProduct and updates the discount label.
                BillingCallback subscriptionCallback = new BillingCallback(purchaseManager, 2);
                purchaseManager.billingClient.queryProductDetailsAsync(subscriptionParams, subscriptionCallback);
                VisualizerHolder inAppProduct = new VisualizerHolder(26, false);
                inAppProduct.first = activity.getString(2131886352);
                inAppProduct.second = "inapp";
                FixedList inAppList = ListFactory.of(inAppProduct.toProduct());
                QueryProductDetailsParams inAppBuilder = new QueryProductDetailsParams();
                inAppBuilder.setProductList(inAppList);
                if (inAppBuilder.productList == null) {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
                QueryProductDetailsParams inAppParams = new QueryProductDetailsParams(inAppBuilder);
                // Mode 1 stores the result in baseProduct and updates the subscribe button text.
                BillingCallback inAppCallback = new BillingCallback(purchaseManager, 1);
                purchaseManager.billingClient.queryProductDetailsAsync(inAppParams, inAppCallback);
            }
        }
    }
}
