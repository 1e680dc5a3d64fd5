// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
// Made from its JSON, as the real one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.parsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getTitle() {
        return parsedJson.optString("title");
    }

    public String getPrice() {
        return parsedJson.optString("price");
    }

    public String getType() {
        return parsedJson.optString("type");
    }
}
