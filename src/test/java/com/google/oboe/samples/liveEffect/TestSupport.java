package com.google.oboe.samples.liveEffect;

import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.os.Looper;

import app.equalizer.PurchaseManager;
import billing.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Starts HomeActivity unpaid, or paid through the billing stand-in's own test call. */
final class TestSupport {
    private TestSupport() {
    }

    static HomeActivity startUnpaid() {
        BillingClientImpl.resetTestData();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(activity.billingHelper);
        return activity;
    }

    static HomeActivity startPaid() throws Exception {
        BillingClientImpl.resetTestData();
        BillingClientImpl.addTestPurchase("inapp", new Purchase(
                "{\"productId\":\"premium_lifetime\",\"purchaseToken\":\"token-1\",\"purchaseState\":1,\"acknowledged\":true}"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(activity.billingHelper);
        return activity;
    }

    /** Lets the billing stand-in's background work finish and its answers reach the main looper. */
    static void settle(PurchaseManager purchaseManager) {
        for (int i = 0; i < 3; i++) {
            try {
                purchaseManager.billingClient.getBackgroundExecutor().submit(() -> { }).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A device of this type and port role (1 input, 2 output), which the builder leaves unset. */
    static AudioDeviceInfo device(int type, int role) {
        AudioDeviceInfo d = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        Object port = ReflectionHelpers.getField(d, "mPort");
        ReflectionHelpers.setField(port, "mRole", role);
        if (role == 1) {
            ReflectionHelpers.setField(port, "mType", AudioDeviceInfo.convertDeviceTypeToInternalInputDevice(type));
        }
        return d;
    }
}
