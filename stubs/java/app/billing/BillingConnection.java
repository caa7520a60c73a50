// Stand-in for library internals that only unreached branches of PeriodicTask name; nothing in the program reaches them.
package app.billing;

public class BillingConnection {
    public void reportResult(int code, int type, BillingResult result) {
    }

    public void sendResult(int code, int type, BillingResult result) {
    }

    public void setState(int state) {
    }
}
