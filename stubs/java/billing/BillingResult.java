// Stand-in for the Play Billing library, which is not served here: a call's result
// (response code 0 OK, 1 user cancelled, -1 service disconnected, -3 service time-out).
package billing;

public final class BillingResult {
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
