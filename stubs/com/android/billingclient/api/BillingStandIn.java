// Stand-in for the Play Billing client 4 (com.android.billingclient:billing): no billing service answers here.
// The store behind the stand-in client: purchases and product details exist only when a test's own call adds them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class BillingStandIn {
    private static final List<Purchase> inAppPurchases = new ArrayList<>();
    private static final List<Purchase> subscriptionPurchases = new ArrayList<>();
    private static final List<SkuDetails> skuDetails = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static int responseCode = BillingClient.BillingResponseCode.OK;
    private static boolean nextPurchaseFlowSucceeds;

    private BillingStandIn() {
    }

    /** Forgets purchases, product details, clients and settings. */
    public static synchronized void reset() {
        inAppPurchases.clear();
        subscriptionPurchases.clear();
        skuDetails.clear();
        clients.clear();
        responseCode = BillingClient.BillingResponseCode.OK;
        nextPurchaseFlowSucceeds = false;
    }

    /** Adds an owned, unacknowledged purchase of the given sku type ({@link BillingClient.SkuType}). */
    public static synchronized Purchase addPurchase(String skuType, String sku, String orderId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseToken", "token-" + orderId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("acknowledged", false)
                    .put("autoRenewing", BillingClient.SkuType.SUBS.equals(skuType));
            Purchase purchase = new Purchase(json.toString(), "");
            owned(skuType).add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds product details that sku detail queries answer with. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        skuDetails.add(details);
    }

    /** The next launched purchase flow buys its product instead of being cancelled. */
    public static synchronized void letNextPurchaseFlowSucceed() {
        nextPurchaseFlowSucceeds = true;
    }

    /** Answers later connections and requests with this response code. */
    public static synchronized void setResponseCode(int code) {
        responseCode = code;
    }

    /** Drops the connection of every connected client. */
    public static synchronized void disconnect() {
        for (BillingClient client : clients) {
            if (client.ready) {
                client.ready = false;
                BillingClientStateListener listener = client.stateListener;
                BillingClient.post(listener::onBillingServiceDisconnected);
            }
        }
    }

    static synchronized int connect(BillingClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
        return responseCode;
    }

    static synchronized int responseCode() {
        return responseCode;
    }

    static synchronized List<Purchase> purchases(String skuType) {
        return new ArrayList<>(owned(skuType));
    }

    static synchronized List<SkuDetails> skuDetails(List<String> skus, String skuType) {
        List<SkuDetails> result = new ArrayList<>();
        for (SkuDetails details : skuDetails) {
            if (skus.contains(details.getSku()) && details.getType().equals(skuType)) {
                result.add(details);
            }
        }
        return result;
    }

    static synchronized int consume(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        inAppPurchases.remove(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized int acknowledge(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        purchase.acknowledged = true;
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized boolean owns(String sku) {
        for (Purchase purchase : all()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /** Buys the product if a test let this flow succeed and it is not owned yet; null otherwise. */
    static synchronized Purchase purchaseFlow(SkuDetails details) {
        if (!nextPurchaseFlowSucceeds || owns(details.getSku())) {
            return null;
        }
        nextPurchaseFlowSucceeds = false;
        return addPurchase(details.getType(), details.getSku(), "GPA.standin-" + System.nanoTime());
    }

    private static List<Purchase> owned(String skuType) {
        return BillingClient.SkuType.SUBS.equals(skuType) ? subscriptionPurchases : inAppPurchases;
    }

    private static List<Purchase> all() {
        List<Purchase> all = new ArrayList<>(inAppPurchases);
        all.addAll(subscriptionPurchases);
        return all;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : all()) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
