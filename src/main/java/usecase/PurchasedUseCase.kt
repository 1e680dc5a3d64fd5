package usecase

import com.elvalia.billinglib.repository.purchased.inapps.InAppPurchasedRepository
import com.elvalia.billinglib.repository.purchased.subscriptions.SubscriptionsPurchasedRepository
import io.reactivex.Observable
import io.reactivex.Single
import purchase.ProductType

/**
 * Says whether a product is purchased, looking into the purchases of the given product types in order
 */
class PurchasedUseCase internal constructor(
    private val productTypes: List<ProductType>,
    private val inAppRepository: InAppPurchasedRepository,
    private val subscriptionsRepository: SubscriptionsPurchasedRepository
) {

    /**
     * @param productId Product id, empty for any purchase
     */
    fun isItemPurchased(productId: String): Single<Boolean> {
        return Observable.fromIterable(productTypes)
            .concatMapSingle { productType ->
                when (productType) {
                    ProductType.SUBSCRIPTION -> subscriptionsRepository.isItemPurchased(productId)
                    ProductType.IN_APP -> inAppRepository.observeProductPurchased(productId)
                }
            }
            .any { it }
    }
}
