// Stand-in for the Play Billing library, which is not served here: its billing client. It answers
// unpaid: setup OK, no purchases, no products, purchase flows end cancelled, acknowledge OK.
// Results reach the listeners through the callback handler (main looper).
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import acknowledge.AcknowledgeListener;
import clientsetup.AcknowledgePurchaseParams;
import clientsetup.BillingClientBuilder;
import com.android.billingclient.api.Purchase;
import pendingpurchases.PendingPurchasesParams;
import query.ProductDetailsListener;
import query.ResultList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BillingClientImpl {
    // Test data: empty unless a test adds to it (see the test hooks at the end).
    private static final List<Object[]> testPurchases = new CopyOnWriteArrayList<>();
    private static final List<ProductDetails> testProducts = new CopyOnWriteArrayList<>();
    private static final Set<String> acknowledgedTokens = ConcurrentHashMap.newKeySet();

    private final PurchasesUpdatedListener listener;
    private final Handler callbackHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "billing-background");
        thread.setDaemon(true);
        return thread;
    });

    public BillingClientImpl(PendingPurchasesParams pendingPurchases, Context context, PurchasesUpdatedListener listener, BillingClientBuilder builder) {
        this.listener = listener;
    }

    public BillingClientImpl(PendingPurchasesParams pendingPurchases, Context context, BillingClientBuilder builder) {
        this(pendingPurchases, context, null, builder);
    }

    /** Runs the task on the executor; if it is not done at the time-out, cancels it and runs onTimeout. Null if the executor refuses it. */
    public static Future<?> submitWithTimeout(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        final Future<?> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone() && future.cancel(true)) {
                onTimeout.run();
            }
        }, timeoutMillis);
        return future;
    }

    public Handler getCallbackHandler() {
        return callbackHandler;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public BillingResult getConnectionErrorResult() {
        return new BillingResult(-1);
    }

    /** The library's usage logging; nothing is logged here. */
    public void logBillingResult(int reason, int operation, BillingResult result) {
    }

    public void startConnection(BillingStateListener stateListener) {
        callbackHandler.post(() -> stateListener.onSetupFinished(new BillingResult(0)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsListener productListener) {
        backgroundExecutor.execute(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (Object item : params.productList) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                for (ProductDetails details : testProducts) {
                    if (details.productId.equals(product.productId) && details.productType.equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
            callbackHandler.post(() -> productListener.onProductDetails(new BillingResult(0), new ResultList(found)));
        });
    }

    /** The purchases owned for the product type ("subs" or "inapp"). */
    List<Purchase> queryPurchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Object[] entry : testPurchases) {
            if (entry[0].equals(productType)) {
                owned.add((Purchase) entry[1]);
            }
        }
        return owned;
    }

    /** No billing screen here: the flow ends cancelled (response code 1). */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        callbackHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
        return new BillingResult(0);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgeListener acknowledgeListener) {
        backgroundExecutor.execute(() -> {
            acknowledgedTokens.add(params.purchaseToken);
            callbackHandler.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(0)));
        });
    }

    // ---- Test hooks: for tests only; nothing in the app calls them. ----

    /** Test only: the purchase is owned from now on; purchase queries of this product type ("subs" or "inapp") answer it. */
    public static void addTestPurchase(String productType, Purchase purchase) {
        testPurchases.add(new Object[] { productType, purchase });
    }

    /** Test only: product details queries for this product's id and type answer it (see ProductDetails' test constructor). */
    public static void addTestProduct(ProductDetails product) {
        testProducts.add(product);
    }

    /** Test only: whether a purchase with this token has been acknowledged. */
    public static boolean wasAcknowledged(String purchaseToken) {
        return acknowledgedTokens.contains(purchaseToken);
    }

    /** Test only: back to unpaid, no products, nothing acknowledged. */
    public static void resetTestData() {
        testPurchases.clear();
        testProducts.clear();
        acknowledgedTokens.clear();
    }
}
