package common;

import billing.BillingFlowParams;
import billing.QueryProductDetailsParams;
import flow.UpdateParams;

import java.util.List;

/**
 * Kind 6 holds the equalizer screen's visualizer view and its Visualizer. Kinds 24/25/26 are the
 * billing builders: 24 a purchase flow (first = product details params, second = update params),
 * 25 a flow's product (first = product details, second = offer token), 26 a queried product
 * (first = product id, second = product type).
 */
public final class VisualizerHolder {
    public final int kind;
    public Object view;
    public Object visualizer;
    public Object first;
    public Object second;

    /**
     * The boolean is ignored; every other field starts null and is set afterwards.
     */
    public VisualizerHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Only for kind 24; the other kinds' first and second would fail these casts.
     */
    public BillingFlowParams toFlowParams() {
        return new BillingFlowParams((List) first, (UpdateParams) second);
    }

    /**
     * Only for kind 26.
     */
    public QueryProductDetailsParams.Product toProduct() {
        return new QueryProductDetailsParams.Product((String) first, (String) second);
    }
}
