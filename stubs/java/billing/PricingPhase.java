// Stand-in for the Play Billing library, which is not served here: one pricing phase of a
// subscription offer.
package billing;

public final class PricingPhase {
    public final String formattedPrice;
    public final long priceAmountMicros;

    PricingPhase(String formattedPrice, long priceAmountMicros) {
        this.formattedPrice = formattedPrice;
        this.priceAmountMicros = priceAmountMicros;
    }
}
