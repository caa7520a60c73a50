/*
 * Binder stub that registers itself under the billing override service callback interface
 * descriptor and keeps the callback it is given.
 */
package app.billing.override;

import app.ipc.BinderStub;

import com.google.android.gms.internal.play_billing.J1_2;

public final class BillingOverrideCallbackStub extends BinderStub {

    public final J1_2 callback;

    public BillingOverrideCallbackStub(J1_2 callback) {
        super(2);
        attachInterface(this, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideServiceCallback");
        this.callback = callback;
    }
}
