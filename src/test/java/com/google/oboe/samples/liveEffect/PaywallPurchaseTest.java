/*
 * Robolectric tests of the paywall bottom sheet and the purchase flow that HomeActivity's
 * billingHelper, a PurchaseManager, drives. Each test seeds BillingClientImpl's static test data
 * (products, purchases) before or during the run. It then taps the sheet's buttons, pauses and
 * resumes the activity, and advances the main looper. Finally it checks the manager's flags, the
 * sheet's state and what the client acknowledged. FlowRecorder is put into manager.billingClient
 * after start-up, so later taps can be counted as reconnects and recorded launches.
 */
package com.google.oboe.samples.liveEffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.equalizer.PurchaseManager;
import billing.BillingClientImpl;
import billing.BillingFlowParams;
import billing.BillingResult;
import billing.BillingStateListener;
import billing.ProductDetails;
import billing.ProductDetailsParams;
import clientsetup.BillingClientBuilder;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import pendingpurchases.PendingPurchasesParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaywallPurchaseTest {
    /**
     * These ids and types are what the sheet's two buttons look up: temp launches the subs product
     * and subscribe the inapp one, as offerAndBuyButtonsLaunchTheFlowForTheirProduct asserts. The
     * display strings are the ones the button texts show verbatim.
     */
    private static final ProductDetails SUBS = new ProductDetails("premium_subscription", "subs", "€0.99", 990000L);
    private static final ProductDetails INAPP = new ProductDetails("premium_lifetime", "inapp", "€4.99", 4990000L);

    /** The stand-in client, counting the app's connections and recording the purchase flows it launches (they still end cancelled). */
    static final class FlowRecorder extends BillingClientImpl {
        /**
         * Holds one entry per launchBillingFlow call, in call order, but keeps only the first
         * ProductDetailsParams of each call; the tests read its productDetails and offerToken.
         */
        final List<ProductDetailsParams> flows = new ArrayList<>();
        /**
         * Incremented before delegating, so an attempt counts even if the superclass never calls
         * back.
         */
        int connections;

        FlowRecorder(PurchaseManager owner) {
            // Takes its activity and listener from the manager, so it can only be built once
            // start() has created the activity; the caller then assigns it to
            // manager.billingClient itself.
            super(new PendingPurchasesParams(), owner.activity, owner, new BillingClientBuilder(owner.activity));
        }

        @Override
        public void startConnection(BillingStateListener stateListener) {
            connections++;
            super.startConnection(stateListener);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The cast expects the app to pass ProductDetailsParams. Delegating keeps the
            // superclass's outcome, which is why manager.purchased stays false after these
            // launches.
            flows.add((ProductDetailsParams) params.productDetailsParamsList.get(0));
            return super.launchBillingFlow(activity, params);
        }
    }

    /**
     * Clears earlier test data, seeds the given products, runs the activity through setup() and
     * settles the manager before returning, so results from the first connection are in place when
     * a test reads the sheet. With no arguments the store lists nothing.
     */
    private static ActivityController<HomeActivity> start(ProductDetails... products) {
        BillingClientImpl.resetTestData();
        for (ProductDetails product : products) {
            BillingClientImpl.addTestProduct(product);
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.settle(controller.get().billingHelper);
        return controller;
    }

    /**
     * Builds a Purchase from its JSON form for the subscription product with acknowledged false,
     * so any acknowledgement comes from the app. The tests use state 1 for a paid purchase and 4
     * for a pending one.
     */
    private static Purchase purchase(String token, int state) throws Exception {
        return new Purchase("{\"productId\":\"premium_subscription\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":false}");
    }

    private static void click(BottomSheetDialog sheet, int id) {
        sheet.findViewById(id).performClick();
        // Idling runs what the click posted, such as a dismissal or a billing callback, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sheetListsFiveFeaturesInTheAssetFontsPulsesWhileShownAndDismisses() {
        HomeActivity activity = TestSupport.startUnpaid();
        // While unpaid, tapping play is what opens the paywall sheet.
        activity.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = activity.billingHelper.bottomSheet;
        assertTrue(sheet.isShowing());

        ListView features = sheet.findViewById(R.id.features);
        // The three arrays are indexed by row, so their order is the order the sheet must list the
        // features in; the fourth row reuses the launcher icon.
        int[] titles = {R.string.feature_amplify_title, R.string.feature_noise_title,
                R.string.feature_equalizer_title, R.string.feature_all_title, R.string.feature_record_title};
        int[] texts = {R.string.feature_amplify_text, R.string.feature_noise_text,
                R.string.feature_equalizer_text, R.string.feature_all_text, R.string.feature_record_text};
        int[] icons = {R.drawable.feature_amplify, R.drawable.feature_noise, R.drawable.feature_equalizer,
                R.mipmap.ic_launcher, R.drawable.feature_record};
        assertEquals(5, features.getChildCount());
        for (int i = 0; i < 5; i++) {
            View row = features.getChildAt(i);
            TextView title = row.findViewById(R.id.feature);
            TextView text = row.findViewById(R.id.feature_description);
            assertEquals(activity.getString(titles[i]), title.getText().toString());
            assertEquals(activity.getString(texts[i]), text.getText().toString());
            // getCreatedFromResId tells which resource the row's drawable was inflated from.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.feature_icon)).getDrawable()).getCreatedFromResId());
            assertEquals("sf_pro_display_bold.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
            assertEquals("sf_pro_display_regular.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        }
        assertEquals("sf_pro_display_bold.ttf", shadowOf(((TextView) sheet.findViewById(R.id.title)).getTypeface()).getFontDescription().getFamilyName());
        assertEquals("sf_pro_rounded_bold.ttf", shadowOf(((TextView) sheet.findViewById(R.id.temp)).getTypeface()).getFontDescription().getFamilyName());

        View buy = sheet.findViewById(R.id.subscribe);
        // The buy button animates while the sheet is up. Tapping prefer must both dismiss the
        // sheet and clear that animation.
        assertTrue(buy.getAnimation().hasStarted());
        click(sheet, R.id.prefer);
        assertFalse(sheet.isShowing());
        assertNull(buy.getAnimation());
    }

    @Test
    public void connectionShowsTheStorePricesOfThePinnedProducts() {
        // The prices come from the seeded formatted strings, e.g. €4.99 inserted into the lifetime
        // text and €0.99 into the weekly one.
        BottomSheetDialog sheet = start(SUBS, INAPP).get().billingHelper.bottomSheet;

        assertEquals("Unlock forever for €4.99", ((TextView) sheet.findViewById(R.id.subscribe)).getText().toString());
        assertEquals("€0.99 per week, cancel anytime", ((TextView) sheet.findViewById(R.id.subscribe_discount)).getText().toString());
    }

    @Test
    public void purchaseQueryThatHangsTimesOutAfter30sWithNoPurchases() throws Exception {
        ActivityController<HomeActivity> controller = start();
        PurchaseManager manager = controller.get().billingHelper;
        // Added after start has settled, so only the query started by the resume below can report
        // it.
        BillingClientImpl.addTestPurchase("subs", purchase("late", 1));
        // The latch occupies the client's background executor, so the purchase query queued behind
        // it cannot run while the main looper's time moves on.
        CountDownLatch gate = new CountDownLatch(1);
        manager.billingClient.getBackgroundExecutor().execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        controller.pause().resume();
        // After 29 999 ms the next main-looper task is exactly 1 ms away, which pins the timeout
        // to 30 000 ms after the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29_999));
        assertEquals(SystemClock.uptimeMillis() + 1, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        // Fires the timeout first and only then releases the executor, so the query's late result
        // arrives after the timeout and must not set purchased.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        gate.countDown();
        TestSupport.settle(manager);

        assertFalse(manager.purchased);
    }

    @Test
    public void offerAndBuyButtonsLaunchTheFlowForTheirProduct() {
        PurchaseManager manager = start(SUBS, INAPP).get().billingHelper;
        // Swapped in after start, so the start-up connection is not counted and only the two taps
        // below are recorded.
        FlowRecorder store = new FlowRecorder(manager);
        manager.billingClient = store;

        click(manager.bottomSheet, R.id.temp);
        click(manager.bottomSheet, R.id.subscribe);

        assertEquals(2, store.flows.size());
        assertSame(SUBS, store.flows.get(0).productDetails);
        // The subs flow must carry an offer token derived from its product id; the inapp flow is
        // only checked for its product.
        assertEquals("premium_subscription-offer", store.flows.get(0).offerToken);
        assertSame(INAPP, store.flows.get(1).productDetails);
        assertFalse(manager.purchased);
    }

    @Test
    public void withoutDetailsEachTapReconnectsOnceAndLaunchesOnlyItsOwnProductOnce() {
        PurchaseManager manager = start().get().billingHelper;
        FlowRecorder store = new FlowRecorder(manager);
        manager.billingClient = store;

        // No product at all: one reconnect, and there it ends.
        click(manager.bottomSheet, R.id.subscribe);
        // Settling twice shows that no second reconnect follows the first, so connections stays at
        // 1 and nothing launches.
        TestSupport.settle(manager);
        TestSupport.settle(manager);
        assertEquals(1, store.connections);
        assertTrue(store.flows.isEmpty());

        // Once the store lists INAPP, the tap's reconnect can fetch it, and the flow launches once
        // for INAPP alone.
        BillingClientImpl.addTestProduct(INAPP);
        click(manager.bottomSheet, R.id.subscribe);
        TestSupport.settle(manager);
        assertEquals(2, store.connections);
        assertEquals(1, store.flows.size());
        assertSame(INAPP, store.flows.get(0).productDetails);

        // Subscribe with only the lifetime product listed opens no flow.
        click(manager.bottomSheet, R.id.temp);
        // temp needs the subs product, which is still absent, so this tap reconnects (count 3) but
        // launches nothing.
        TestSupport.settle(manager);
        assertEquals(3, store.connections);
        assertEquals(1, store.flows.size());

        BillingClientImpl.addTestProduct(SUBS);
        click(manager.bottomSheet, R.id.temp);
        TestSupport.settle(manager);
        assertEquals(4, store.connections);
        assertEquals(2, store.flows.size());
        assertSame(SUBS, store.flows.get(1).productDetails);
        // Both refresh flags end false once each button's product has been fetched.
        assertFalse(manager.needsRefresh || manager.offerNeedsRefresh);
    }

    @Test
    public void resumeQueriesPurchasesAPendingOneChangesNothingAPaidOneClosesTheSheetAndIsAcknowledged() throws Exception {
        ActivityController<HomeActivity> controller = start();
        HomeActivity activity = controller.get();
        PurchaseManager manager = activity.billingHelper;
        // Opens the sheet so the test can see that the pending purchase leaves it up and only the
        // paid one closes it.
        activity.findViewById(R.id.playButton).performClick();

        BillingClientImpl.addTestPurchase("subs", purchase("pending", 4));
        controller.pause().resume();
        TestSupport.settle(manager);
        assertFalse(manager.purchased);
        assertTrue(manager.bottomSheet.isShowing());
        assertFalse(BillingClientImpl.wasAcknowledged("pending"));

        // Added next to the pending purchase. The next resume's query finds a paid one, sets
        // purchased, dismisses the sheet and acknowledges only the token named paid.
        BillingClientImpl.addTestPurchase("subs", purchase("paid", 1));
        controller.pause().resume();
        TestSupport.settle(manager);
        assertTrue(manager.purchased);
        assertFalse(manager.bottomSheet.isShowing());
        assertTrue(BillingClientImpl.wasAcknowledged("paid"));
    }

    @Test
    public void anAcknowledgedPurchaseIsNotAcknowledgedAgain() throws Exception {
        // Per the test name, the purchase startPaid seeds, token-1, is already acknowledged.
        // purchased must still be true while no new acknowledgement is recorded.
        HomeActivity activity = TestSupport.startPaid();

        assertTrue(activity.billingHelper.purchased);
        assertFalse(BillingClientImpl.wasAcknowledged("token-1"));
    }
}
