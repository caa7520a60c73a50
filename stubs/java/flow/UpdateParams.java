// Stand-in for the Play Billing library, which is not served here: a purchase flow's subscription
// update parameters (none are set here).
package flow;

public final class UpdateParams {
    public final int kind;

    public UpdateParams(int kind) {
        this.kind = kind;
    }
}
