// Stand-in for the Play Billing library, which is not served here: a product details query's result.
package query;

import java.util.List;

public final class ResultList {
    public final List items;

    public ResultList(List items) {
        this.items = items;
    }
}
