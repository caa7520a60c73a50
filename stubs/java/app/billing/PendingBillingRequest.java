// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.billing;

public class PendingBillingRequest {
    public BillingConnection connection;
    public int requestCode;

    public void deliver(BillingResult result) {
    }
}
