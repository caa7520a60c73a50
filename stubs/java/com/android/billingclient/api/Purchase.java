// Stand-in for the Play Billing library, which is not served here: a purchase, kept as its JSON in
// field c ("productId", "purchaseToken", "purchaseState" (4 = pending), "acknowledged").
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final JSONObject c;

    /**
     * Takes no signature, unlike Play's.
     */
    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }
}
