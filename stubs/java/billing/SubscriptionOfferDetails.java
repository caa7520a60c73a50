// Stand-in for the Play Billing library, which is not served here: one offer of a subscription.
package billing;

import java.util.ArrayList;

public final class SubscriptionOfferDetails {
    public final String offerToken;
    public final PricingPhases pricingPhases;

    SubscriptionOfferDetails(String offerToken, ArrayList<PricingPhase> pricingPhaseList) {
        this.offerToken = offerToken;
        this.pricingPhases = new PricingPhases(pricingPhaseList);
    }

    public static final class PricingPhases {
        public final ArrayList<PricingPhase> pricingPhaseList;

        PricingPhases(ArrayList<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }
    }
}
