// Stand-in for the Play Billing library, which is not served here: a product's details and prices.
package billing;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    /** The subscription's offers (SubscriptionOfferDetails); null for a one-time product. */
    public final List subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /**
     * Test only (the stand-in answers no products otherwise): a product with one price. An "inapp"
     * product gets a one-time offer at that price; a "subs" product gets one offer with one pricing
     * phase at that price.
     */
    public ProductDetails(String productId, String productType, String formattedPrice, long priceAmountMicros) {
        this.productId = productId;
        this.productType = productType;
        // Both branches make the offer token from the product id plus "-offer", unlike Play, which
        // sends its own token.
        if ("subs".equals(productType)) {
            ArrayList<PricingPhase> phases = new ArrayList<>();
            phases.add(new PricingPhase(formattedPrice, priceAmountMicros));
            List<SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(new SubscriptionOfferDetails(productId + "-offer", phases));
            this.subscriptionOfferDetails = offers;
            this.oneTimePurchaseOfferDetails = null;
        } else {
            this.subscriptionOfferDetails = null;
            this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice, productId + "-offer");
        }
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        public final String formattedPrice;
        public final String offerToken;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }
    }
}
