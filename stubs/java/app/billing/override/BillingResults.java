// Stand-in for library internals that only unreached branches of DialogBuilder and OverrideTimeoutCallback name; nothing in the program reaches them.
package app.billing.override;

import app.billing.BillingResult;

public class BillingResults {
    public static BillingResult OVERRIDE_ERROR;
}
