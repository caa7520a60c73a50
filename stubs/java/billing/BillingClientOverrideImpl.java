// Stand-in for the Play Billing library, which is not served here: its client for the billing
// override test service. BillingClientBuilder.isOverrideEnabled() is false, so it is never made.
package billing;

import android.content.Context;

import clientsetup.BillingClientBuilder;
import pendingpurchases.PendingPurchasesParams;

public class BillingClientOverrideImpl extends BillingClientImpl {
    public BillingClientOverrideImpl(PendingPurchasesParams pendingPurchases, Context context, PurchasesUpdatedListener listener, BillingClientBuilder builder) {
        super(pendingPurchases, context, listener, builder);
    }

    public BillingClientOverrideImpl(PendingPurchasesParams pendingPurchases, Context context, BillingClientBuilder builder) {
        super(pendingPurchases, context, builder);
    }
}
