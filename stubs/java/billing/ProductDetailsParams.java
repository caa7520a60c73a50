// Stand-in for the Play Billing library, which is not served here: the product (and offer) a
// purchase flow buys, built from the builder (VisualizerHolder kind 25: first = product details,
// second = offer token).
package billing;

import common.VisualizerHolder;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(VisualizerHolder builder) {
        this.productDetails = (ProductDetails) builder.first;
        this.offerToken = (String) builder.second;
    }
}
