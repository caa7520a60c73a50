// Stand-in for the Play Billing library, which is not served here: the listener of the client's
// connection setup.
package billing;

public interface BillingStateListener {
    void onSetupFinished(BillingResult result);
}
