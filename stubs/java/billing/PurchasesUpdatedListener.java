// Stand-in for the Play Billing library, which is not served here: the listener that gets the
// purchases a purchase flow ends with.
package billing;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List purchases);
}
