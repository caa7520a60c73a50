// Stand-in for the Play Billing library, which is not served here: the background query of the
// purchases owned for one product type; answers OK with them (none unless a test added some).
package billing;

import query.PurchasesListener;

import java.util.List;
import java.util.concurrent.Callable;

public final class PurchasesQueryTask implements Callable<Object> {
    private final BillingClientImpl client;
    private final PurchasesListener callback;
    private final String productType;

    public PurchasesQueryTask(BillingClientImpl client, PurchasesListener callback, String productType) {
        this.client = client;
        this.callback = callback;
        this.productType = productType;
    }

    @Override
    public Object call() {
        List owned = client.queryPurchases(productType);
        // Always OK here; Play can also answer errors.
        client.getCallbackHandler().post(() -> callback.onPurchases(new BillingResult(0), owned));
        return null;
    }
}
