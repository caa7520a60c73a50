// Stand-in for the Play Billing library, which is not served here: the purchase an acknowledge names.
package clientsetup;

public final class AcknowledgePurchaseParams {
    public String purchaseToken;
}
