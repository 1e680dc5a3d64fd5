// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
