// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
