// Stand-in for the Play Billing library, which is not served here: the products a product details
// query asks for (the same class is its own builder).
package billing;

import java.util.List;

public final class QueryProductDetailsParams {
    public List productList;

    public QueryProductDetailsParams() {
    }

    public QueryProductDetailsParams(QueryProductDetailsParams builder) {
        // Unchecked here; Play rejects empty or mixed-type lists.
        this.productList = builder.productList;
    }

    public void setProductList(List productList) {
        this.productList = productList;
    }

    /** One product asked for: its id and type ("subs" or "inapp"). */
    public static final class Product {
        public final String productId;
        public final String productType;

        public Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }
}
