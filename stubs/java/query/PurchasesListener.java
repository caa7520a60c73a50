// Stand-in for the Play Billing library, which is not served here: the listener of a purchases query.
package query;

import billing.BillingResult;

import java.util.List;

public interface PurchasesListener {
    void onPurchases(BillingResult result, List purchases);
}
