package com.elvalia.billinglib.datasource.purchased.inapps.local

import hc.a_2
import hc.q_2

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
    ): a_2 {
        return a_2.e {
            inAppPurchasedDao.insertAll(inAppPurchasedItems)
            it.onComplete()
        }.o(uc.a_2.c())
    }

    /**
     * Function to check whether the item is purchased in local data source
     * @param productId InApp Product Id
     */
    fun isItemPurchased(productId: String): q_2<Boolean> {
        return inAppPurchasedDao.getAll()
            .c { it.filter { item -> item.productId == productId }.isNullOrEmpty().not() }
    }

    /**
     * Function to get purchased items from local data source
     * @return InApp purchase items
     */
    fun getPurchasedItems(): q_2<List<InAppPurchaseEntity>> {
        return inAppPurchasedDao.getAll()
    }
}
