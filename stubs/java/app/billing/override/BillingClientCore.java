// Stand-in for library internals that only unreached branches of DialogBuilder and OverrideTimeoutCallback name; nothing in the program reaches them.
package app.billing.override;

import android.content.Context;

import app.billing.BillingResult;

import com.google.android.gms.internal.play_billing.i_2;

public class BillingClientCore {
    public Context context;
    public i_2 overrideService;

    public void logError(int code, int reason, BillingResult result) {
    }
}
