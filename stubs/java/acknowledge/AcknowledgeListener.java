// Stand-in for the Play Billing library, which is not served here: the listener of an acknowledge.
package acknowledge;

import billing.BillingResult;

public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
