package subscriptionlocal

import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import subscriptions.SubscriptionPurchasedDao

/**
 * Local data source for subscriptions
 * @param subscriptionPurchasedDao Subscription Dao
 */
class SubscriptionPurchasedLocalDataSource(
    private val subscriptionPurchasedDao: SubscriptionPurchasedDao,
) {

    /**
     * Function to insert purchase items to local data source
     * @param subscriptionPurchasedItems Purchased items
     */
    fun insertPurchasedItems(
        subscriptionPurchasedItems: List<SubscriptionPurchasedItem>
    ): Completable {
        return Completable.create {
            subscriptionPurchasedDao.insertAll(subscriptionPurchasedItems)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Function to check whether the item is purchased in local data source
     * @param productId Subscription Product Id, empty for any subscription
     */
    fun isItemPurchased(productId: String): Single<Boolean> {
        return subscriptionPurchasedDao.getAll()
            .map { it.filter { item -> productId.isEmpty() || item.productId == productId }.isNullOrEmpty().not() }
    }

    /**
     * Function to get purchased items from local data source
     * @return Subscription purchase items
     */
    fun getPurchasedItems(): Single<List<SubscriptionPurchasedItem>> {
        return subscriptionPurchasedDao.getAll()
    }
}
