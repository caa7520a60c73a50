// Stand-in for the Play Billing library, which is not served here: the billing client's builder.
package clientsetup;

import android.content.Context;

import billing.PurchasesUpdatedListener;
import pendingpurchases.PendingPurchasesParams;

public final class BillingClientBuilder {
    public PurchasesUpdatedListener listener;
    public PendingPurchasesParams pendingPurchasesParams;

    public BillingClientBuilder(Context context) {
    }

    /** The billing override test service is never used here. */
    public boolean isOverrideEnabled() {
        return false;
    }
}
