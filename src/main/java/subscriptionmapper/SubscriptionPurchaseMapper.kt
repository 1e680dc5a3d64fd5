/*
 * Copies each billing-client purchase into a SubscriptionPurchasedItem, keeping order and adding
 * its auto-renew flag.
 */
package subscriptionmapper

import com.android.billingclient.api.Purchase
import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem

/**
 * Maps subscription purchases of the billing client to local database items
 */
class SubscriptionPurchaseMapper {

    fun map(purchases: List<Purchase>): List<SubscriptionPurchasedItem> {
        // Only the first SKU is stored as the product id. A purchase with no SKUs throws
        // NoSuchElementException and stops the mapping.
        return purchases.map { purchase ->
            SubscriptionPurchasedItem(
                orderId = purchase.orderId,
                productId = purchase.skus.first(),
                purchasedToken = purchase.purchaseToken,
                isAcknowledged = purchase.isAcknowledged,
                purchaseTime = purchase.purchaseTime,
                purchaseState = purchase.purchaseState,
                autoRenewing = purchase.isAutoRenewing
            )
        }
    }
}
