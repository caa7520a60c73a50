// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.billing.override;

import app.billing.BillingResult;

public class BillingErrorCodes {
    public static BillingResult defaultResult;
}
