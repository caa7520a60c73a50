/*
 * Handles a failed asynchronous call to the billing override service: onFailure logs a timeout and
 * any other error under separate codes and messages, then runs the cleanup action in both cases.
 */
package app.billing.override;

import app.async.ResultCallback;

import java.util.Objects;
import java.util.concurrent.TimeoutException;

/**
 * Failure handler for an asynchronous call to the billing override service: logs a
 * timeout or other error and then runs the given follow-up action.
 */
public final class OverrideTimeoutCallback {

    public final ResultCallback listener;
    public final BillingClientCore service;
    public final Runnable cleanup;
    public final int requestCode;

    public OverrideTimeoutCallback(BillingClientCore service, int requestCode, ResultCallback listener, Runnable cleanUp) {
        this.requestCode = requestCode;
        this.listener = listener;
        cleanup = cleanUp;
        this.service = Objects.requireNonNull(service);
    }

    /**
     * A TimeoutException gets code 102; every other throwable gets 95, matching the error path in
     * DialogBuilder.requestBillingOverride.
     */
    public final void onFailure(Throwable th) {
        if (th instanceof TimeoutException) {
            service.logError(102, 28, BillingResults.OVERRIDE_ERROR);
            com.google.android.gms.internal.play_billing.w_2.i(
                    "BillingClientTesting",
                    "Asynchronous call to Billing Override Service timed out.",
                    th);
        } else {
            service.logError(95, 28, BillingResults.OVERRIDE_ERROR);
            com.google.android.gms.internal.play_billing.w_2.i("BillingClientTesting", "An error occurred while retrieving billing override.", th);
        }
        // Runs after logging, whichever branch was taken.
        cleanup.run();
    }
}
