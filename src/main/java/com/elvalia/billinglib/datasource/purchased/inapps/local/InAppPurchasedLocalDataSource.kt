package com.elvalia.billinglib.datasource.purchased.inapps.local

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Local data source for InApps
 * @param inAppPurchasedDao InApp Dao
 */
class InAppPurchasedLocalDataSource(
    private val inAppPurchasedDao: InAppPurchasedDao,
) {

    /**
     * Function to insert purchase items to local data source
     * @param inAppPurchasedItems Purchased items
     */
    fun insertPurchasedItems(
        inAppPurchasedItems: List<InAppPurchaseEntity>
    ): Completable {
        // The insert runs only when the Completable is subscribed, and it runs on the io
        // scheduler.
        return Completable.create {
            inAppPurchasedDao.insertAll(inAppPurchasedItems)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Function to check whether the item is purchased in local data source
     * @param productId InApp Product Id
     */
    fun isItemPurchased(productId: String): Single<Boolean> {
        // An empty productId matches every item, so this is true when anything is stored. An empty
        // table gives false.
        return inAppPurchasedDao.getAll()
            .map { it.filter { item -> productId.isEmpty() || item.productId == productId }.isNullOrEmpty().not() }
    }

    /**
     * Function to get purchased items from local data source
     * @return InApp purchase items
     */
    fun getPurchasedItems(): Single<List<InAppPurchaseEntity>> {
        return inAppPurchasedDao.getAll()
    }
}
