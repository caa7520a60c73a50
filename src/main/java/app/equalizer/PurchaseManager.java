/*
 * Drives the purchase sheet and the Play Billing client for the home screen. The constructor
 * builds the client with itself as the purchases listener, starts the connection and, unless
 * already purchased, builds the bottom sheet listing features with its purchase buttons.
 * BillingSetupListener and BillingCallback fill baseProduct and offerProduct asynchronously. The
 * two launch methods use those products, or set a refresh flag and reconnect when a product is
 * missing, so the flow starts once details arrive. Any owned purchase passes through
 * handlePurchase, which sets purchased, hides the sheet and acknowledges the purchase when needed.
 */
package app.equalizer;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import billing.BillingClientImpl;
import billing.BillingClientOverrideImpl;
import billing.BillingFlowParams;
import billing.BillingResult;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import billing.PurchasesUpdatedListener;
import billing.PurchasesQueryTask;
import billing.SubscriptionOfferDetails;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import clientsetup.AcknowledgePurchaseParams;
import clientsetup.BillingClientBuilder;
import collect.FixedList;
import collect.ListFactory;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.oboe.samples.liveEffect.FeaturesListView;
import com.google.oboe.samples.liveEffect.HomeActivity;
import com.google.oboe.samples.liveEffect.R;
import common.LoadTask;
import common.VisualizerHolder;
import flow.UpdateParams;
import pendingpurchases.PendingPurchasesParams;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseManager implements PurchasesUpdatedListener {
    public BillingClientImpl billingClient = null;
    public BottomSheetDialog bottomSheet = null;
    /**
     * Subscription product filled by BillingCallback's default branch. It stays null until the
     * details query succeeds.
     */
    public ProductDetails offerProduct = null;
    /**
     * One-time product filled by BillingCallback mode 1.
     */
    public ProductDetails baseProduct = null;
    /**
     * True while a base purchase is waiting for baseProduct to load. BillingCallback launches the
     * flow and clears the flag.
     */
    public boolean needsRefresh = false;
    public boolean offerNeedsRefresh = false;
    /**
     * Set by handlePurchase. When true, setup skips product queries and the constructor skips
     * building the sheet.
     */
    public boolean purchased = false;
    public ReviewManager reviewManager = null;
    public final HomeActivity activity;
    /**
     * The activity passed to launchBillingFlow and to the review flow.
     */
    public final AppCompatActivity host;

    public PurchaseManager(final HomeActivity homeActivity, final HomeActivity hostActivity) {
        this.activity = homeActivity;
        this.host = hostActivity;
        final BillingClientBuilder builder = new BillingClientBuilder(homeActivity);
        builder.listener = this;
        builder.pendingPurchasesParams = new PendingPurchasesParams();
        // The builder's listener and pending-purchases params are validated before the client is
        // created.
        if ((PurchaseManager) builder.listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if ((PendingPurchasesParams) builder.pendingPurchasesParams == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        BillingClientImpl client;
        if ((PurchaseManager) builder.listener != null) {
            final PendingPurchasesParams pendingPurchases = (PendingPurchasesParams) builder.pendingPurchasesParams;
            final PurchaseManager listener = (PurchaseManager) builder.listener;
            // listener was set to this above, so the client reports purchase updates back to
            // onPurchasesUpdated.
            client = builder.isOverrideEnabled()
                    ? new BillingClientOverrideImpl(pendingPurchases, homeActivity, listener, builder)
                    : new BillingClientImpl(pendingPurchases, homeActivity, listener, builder);
        } else {
            final PendingPurchasesParams pendingPurchases = (PendingPurchasesParams) builder.pendingPurchasesParams;
            client = builder.isOverrideEnabled()
                    ? new BillingClientOverrideImpl(pendingPurchases, homeActivity, builder)
                    : new BillingClientImpl(pendingPurchases, homeActivity, builder);
        }
        this.billingClient = client;
        // Connecting is asynchronous. Product details arrive later through BillingSetupListener,
        // after the sheet below is already built.
        this.startConnection();
        if (!this.purchased) {
            final TypedValue typedValue = new TypedValue();
            // Uses the theme's attribute when the current theme defines it, otherwise a fixed
            // fallback style.
            final int themeResId = homeActivity.getTheme().resolveAttribute(2130903175, typedValue, true)
                    ? typedValue.resourceId
                    : 2131952201;
            final BottomSheetDialog dialog = new BottomSheetDialog(homeActivity, themeResId);
            // Feature 1 is Window.FEATURE_NO_TITLE, which hides the dialog title.
            dialog.getDelegate().requestWindowFeature(1);
            this.bottomSheet = dialog;
            dialog.setCancelable(true);
            final View inflate = LayoutInflater.from(homeActivity).inflate(2131492894, (ViewGroup) null);
            this.bottomSheet.setContentView(inflate);
            final FrameLayout frameLayout = (FrameLayout) this.bottomSheet.findViewById(R.id.design_bottom_sheet);
            if (frameLayout != null) {
                final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
                bottomSheetBehavior.setFitToContents(true);
                bottomSheetBehavior.setSkipCollapsed(true);
                // State 3 is BottomSheetBehavior.STATE_EXPANDED. With skipCollapsed set, the sheet
                // opens fully and skips the collapsed state when dragged down.
                bottomSheetBehavior.setState(3);
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet is only as tall as its
                // content.
                layoutParams.height = -2;
                frameLayout.setLayoutParams(layoutParams);
                bottomSheetBehavior.setDraggable(true);
            }
            final ArrayList features = new ArrayList();
            features.add(new FeatureItem(2131165396, homeActivity.getString(2131886245), homeActivity.getString(2131886244)));
            features.add(new FeatureItem(2131165425, homeActivity.getString(2131886119), homeActivity.getString(2131886118)));
            features.add(new FeatureItem(2131165385, homeActivity.getString(2131886355), homeActivity.getString(2131886354)));
            features.add(new FeatureItem(2131689478, homeActivity.getString(2131886112), homeActivity.getString(2131886111)));
            features.add(new FeatureItem(2131165516, homeActivity.getString(2131886344), homeActivity.getString(2131886343)));
            ((FeaturesListView) inflate.findViewById(R.id.features)).setAdapter(new FeatureListAdapter(0, homeActivity, features));
            ((FeaturesListView) inflate.findViewById(R.id.features)).setDividerHeight(5);
            // Kind 0 starts the subscription offer, kind 1 the one-time purchase, and kind 2 only
            // closes the sheet.
            inflate.findViewById(R.id.temp).setOnClickListener(new BillingClickListener(this, 0));
            inflate.findViewById(R.id.subscribe).setOnClickListener(new BillingClickListener(this, 1));
            inflate.findViewById(R.id.prefer).setOnClickListener(new BillingClickListener(this, 2));
            final Animation loadAnimation = AnimationUtils.loadAnimation(homeActivity, R.anim.pulse);
            // The pulse animation runs on the subscribe button only while the sheet is visible.
            this.bottomSheet.setOnShowListener(new AnimatedShowListener(inflate, loadAnimation));
            this.bottomSheet.setOnDismissListener(new ClearAnimationListener(inflate));
            ((TextView) inflate.findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(homeActivity.getAssets(), "sf_pro_display_bold.ttf"));
            ((TextView) inflate.findViewById(R.id.temp)).setTypeface(Typeface.createFromAsset(homeActivity.getAssets(), "sf_pro_rounded_bold.ttf"));
            ((TextView) inflate.findViewById(R.id.subscribe)).setTypeface(Typeface.createFromAsset(homeActivity.getAssets(), "sf_pro_display_bold.ttf"));
            // One regular typeface instance is shared by the discount label and the pid label.
            final Typeface regularTypeface = Typeface.createFromAsset(homeActivity.getAssets(), "sf_pro_display_regular.ttf");
            ((TextView) inflate.findViewById(R.id.subscribe_discount)).setTypeface(regularTypeface);
            ((TextView) inflate.findViewById(R.id.pid)).setTypeface(regularTypeface);
        }
    }

    /**
     * Asks the client for already-owned purchases of the given product type and routes them
     * through BillingCallback.onPurchases. A missing client makes this a no-op.
     */
    public final void queryProducts(final String s) {
        final BillingClientImpl billingClient = this.billingClient;
        if (billingClient != null) {
            final BillingCallback callback = new BillingCallback(this, 0);
            final PurchasesQueryTask queryTask = new PurchasesQueryTask(billingClient, callback, s);
            final LoadTask loadTask = new LoadTask(billingClient, 13, callback);
            // The query runs on the client's background executor with a 30 second limit. A null
            // return means it could not be submitted.
            if (BillingClientImpl.submitWithTimeout(queryTask, 30000L, loadTask, billingClient.getCallbackHandler(), billingClient.getBackgroundExecutor()) == null) {
                final BillingResult billingConnection = billingClient.getConnectionErrorResult();
                billingClient.logBillingResult(25, 9, billingConnection);
                final com.google.android.gms.internal.play_billing.r_2 listHolder = com.google.android.gms.internal.play_billing.t_2.b;
                // When the query could not be submitted, the callback receives the client's
                // connection error result directly instead of waiting.
                callback.onPurchases(billingConnection, com.google.android.gms.internal.play_billing.x_2.e);
            }
        }
    }

    public final void handlePurchase(final Purchase purchase) {
        // A missing purchaseState defaults to 1. Every state except 4 counts as owned.
        if (purchase.c.optInt("purchaseState", 1) != 4) {
            this.purchased = true;
            final Dialog bottomSheet = this.bottomSheet;
            if (bottomSheet != null && bottomSheet.isShowing()) {
                this.bottomSheet.dismiss();
            }
            // A missing acknowledged field defaults to true, so such purchases are not
            // acknowledged again.
            if (!purchase.c.optBoolean("acknowledged", true)) {
                // The token is read from "token", falling back to "purchaseToken".
                final String optString = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (optString != null) {
                    final AcknowledgePurchaseParams acknowledgeParams = new AcknowledgePurchaseParams();
                    acknowledgeParams.purchaseToken = optString;
                    final ResultDispatcher billingCallback = new ResultDispatcher(0);
                    this.billingClient.acknowledgePurchase(acknowledgeParams, billingCallback);
                } else {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
            }
        }
    }

    public final void onPurchasesUpdated(final BillingResult obj, final List list) {
        // A non-zero response or a null list is ignored.
        if (obj.responseCode == 0 && list != null) {
            for (final Purchase purchase : (List<Purchase>) list) {
                this.handlePurchase(purchase);
            }
        }
    }

    public final void startConnection() {
        this.billingClient.startConnection(new BillingSetupListener(this));
    }

    public final void launchBaseFlow() {
        // The flag is cleared first, so only the missing-product path below can leave it set.
        this.needsRefresh = false;
        final ProductDetails baseProduct = this.baseProduct;
        if (baseProduct == null) {
            // The user's tap is remembered, and reconnecting reruns setup. That requery reaches
            // BillingCallback mode 1, which launches this flow once baseProduct exists.
            this.needsRefresh = true;
            this.startConnection();
            return;
        }
        // A product-params builder: first holds the product, second holds the offer token when one
        // exists.
        final VisualizerHolder productParams = new VisualizerHolder(25, false);
        productParams.first = baseProduct;
        if (baseProduct.getOneTimePurchaseOfferDetails() != null) {
            final String value = baseProduct.getOneTimePurchaseOfferDetails().offerToken;
            if (value != null) {
                productParams.second = value;
            }
        }
        if (productParams.first != null) {
            final FixedList productList = ListFactory.of(new ProductDetailsParams(productParams));
            final VisualizerHolder flowParams = new VisualizerHolder(24, false);
            // The flow params take the single product entry as an ArrayList together with the
            // update params.
            flowParams.second = new UpdateParams(14);
            flowParams.first = new ArrayList<>(productList);
            final BillingFlowParams billingFlowParams = flowParams.toFlowParams();
            this.billingClient.launchBillingFlow(this.host, billingFlowParams);
            return;
        }
        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
    }

    public final void launchOfferFlow() {
        // As in launchBaseFlow, the flag is only left set on the reconnect path at the end.
        this.offerNeedsRefresh = false;
        final ProductDetails offerProduct = this.offerProduct;
        if (offerProduct != null) {
            if (offerProduct.subscriptionOfferDetails != null) {
                final VisualizerHolder productParams = new VisualizerHolder(25, false);
                productParams.first = offerProduct;
                if (offerProduct.getOneTimePurchaseOfferDetails() != null) {
                    final String value = offerProduct.getOneTimePurchaseOfferDetails().offerToken;
                    if (value != null) {
                        productParams.second = value;
                    }
                }
                // The first subscription offer's token replaces any one-time offer token set
                // above. A subscription purchase needs a non-empty token.
                final String a = ((SubscriptionOfferDetails) this.offerProduct.subscriptionOfferDetails.get(0)).offerToken;
                if (!TextUtils.isEmpty(a)) {
                    productParams.second = a;
                    if (productParams.first != null) {
                        final FixedList productList = ListFactory.of(new ProductDetailsParams(productParams));
                        final VisualizerHolder flowParams = new VisualizerHolder(24, false);
                        flowParams.second = new UpdateParams(14);
                        flowParams.first = new ArrayList<>(productList);
                        final BillingFlowParams billingFlowParams = flowParams.toFlowParams();
                        this.billingClient.launchBillingFlow(this.host, billingFlowParams);
                        return;
                    }
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                } else {
                    throw new IllegalArgumentException("offerToken can not be empty");
                }
            }
        }
        // Reached when offerProduct or its offer list is null. The callback's default branch later
        // launches the flow once details load.
        this.offerNeedsRefresh = true;
        this.startConnection();
    }
}
