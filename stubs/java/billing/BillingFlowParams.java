// Stand-in for the Play Billing library, which is not served here: the parameters of a purchase flow.
package billing;

import flow.UpdateParams;

import java.util.List;

public final class BillingFlowParams {
    public final List productDetailsParamsList;
    public final UpdateParams updateParams;

    public BillingFlowParams(List productDetailsParamsList, UpdateParams updateParams) {
        this.productDetailsParamsList = productDetailsParamsList;
        this.updateParams = updateParams;
    }
}
