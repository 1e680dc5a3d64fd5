/*
 * Copies each billing-client purchase into an InAppPurchaseEntity, keeping order.
 */
package inappmapper

import com.android.billingclient.api.Purchase
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchaseEntity

/**
 * Maps in-app purchases of the billing client to local database items
 */
class InAppPurchasedMapper {

    fun map(purchases: List<Purchase>): List<InAppPurchaseEntity> {
        // Only the first SKU is kept as the product id. A purchase with no SKUs throws
        // NoSuchElementException.
        return purchases.map { purchase ->
            InAppPurchaseEntity(
                orderId = purchase.orderId,
                productId = purchase.skus.first(),
                purchasedToken = purchase.purchaseToken,
                isAcknowledged = purchase.isAcknowledged,
                purchaseTime = purchase.purchaseTime,
                purchaseState = purchase.purchaseState
            )
        }
    }
}
