// Stand-in for the Play Billing library, which is not served here: the pending purchases support
// a billing client must declare.
package pendingpurchases;

public final class PendingPurchasesParams {
}
