// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
// Answers unpaid: no purchases, and a launched purchase flow is cancelled, unless a test's own call to
// BillingStandIn adds a purchase or lets the next flow succeed. Callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    volatile boolean ready;
    volatile BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        int responseCode = BillingStandIn.connect(this);
        ready = responseCode == BillingResponseCode.OK;
        post(() -> listener.onBillingSetupFinished(new BillingResult(responseCode)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        int responseCode = ready ? BillingStandIn.responseCode() : BillingResponseCode.SERVICE_DISCONNECTED;
        if (responseCode != BillingResponseCode.OK) {
            return new Purchase.PurchasesResult(new BillingResult(responseCode), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(responseCode), BillingStandIn.purchases(skuType));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        int responseCode = ready ? BillingStandIn.responseCode() : BillingResponseCode.SERVICE_DISCONNECTED;
        List<SkuDetails> skuDetailsList = responseCode == BillingResponseCode.OK
                ? BillingStandIn.skuDetails(params.skusList, params.skuType) : null;
        post(() -> listener.onSkuDetailsResponse(new BillingResult(responseCode), skuDetailsList));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int responseCode = ready ? BillingStandIn.consume(params.purchaseToken) : BillingResponseCode.SERVICE_DISCONNECTED;
        post(() -> listener.onConsumeResponse(new BillingResult(responseCode), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int responseCode = ready ? BillingStandIn.acknowledge(params.purchaseToken) : BillingResponseCode.SERVICE_DISCONNECTED;
        post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(responseCode)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            BillingResult result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
            return result;
        }
        Purchase purchase = BillingStandIn.purchaseFlow(params.skuDetails);
        int responseCode = purchase != null ? BillingResponseCode.OK
                : BillingStandIn.owns(params.skuDetails.getSku()) ? BillingResponseCode.ITEM_ALREADY_OWNED
                : BillingResponseCode.USER_CANCELED;
        List<Purchase> purchases = purchase != null ? Collections.singletonList(purchase) : null;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(responseCode), purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }
}
