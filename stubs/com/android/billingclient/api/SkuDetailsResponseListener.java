// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
