// Stand-in for the Play Billing library, which is not served here: the listener of a product details query.
package query;

import billing.BillingResult;

public interface ProductDetailsListener {
    void onProductDetails(BillingResult result, ResultList productDetails);
}
