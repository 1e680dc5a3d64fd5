/*
 * Keeps the local store of in-app purchases in line with the remote data source. A subscription
 * started at construction maps every successful remote result and inserts it locally. reload asks
 * the remote source for a fresh query and stores the next settled result. Purchase checks read
 * only the local store.
 */
package com.elvalia.billinglib.repository.purchased.inapps

import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource
import com.elvalia.billinglib.datasource.purchased.inapps.remote.InAppPurchasedRemoteDataSource
import inappmapper.InAppPurchasedMapper
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class InAppPurchasedRepository(
    private val inAppPurchasedRemoteDataSource: InAppPurchasedRemoteDataSource,
    private val inAppPurchasedLocalDataSource: InAppPurchasedLocalDataSource,
    private val inAppPurchasedMapper: InAppPurchasedMapper
) {

    /**
     * Holds the subscription that init starts.
     */
    private val disposables = CompositeDisposable()

    /**
     * Starts syncing as soon as the repository is constructed, so remote updates are stored
     * without any caller subscribing.
     */
    init {
        observeInAppPurchases()
    }

    fun observeProductPurchased(productId: String): Single<Boolean> {
        return inAppPurchasedLocalDataSource.isItemPurchased(productId)
    }

    private fun observeInAppPurchases() {
        disposables.add(
            inAppPurchasedRemoteDataSource.observeInAppPurchases()
                .filter { it.isSuccess() }
                .map { inAppPurchases ->
                    inAppPurchasedMapper.map(inAppPurchases.data!!)
                }
                .flatMapCompletable { inAppPurchasedItems ->
                    inAppPurchasedLocalDataSource.insertPurchasedItems(inAppPurchasedItems)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        )
    }

    /**
     * Queries the in-app purchases again and completes once they are stored
     */
    fun reload(): Completable {
        // The query must complete before the stream is read; the first non-loading result then
        // decides the outcome, and an error result completes without storing anything.
        return inAppPurchasedRemoteDataSource.queryPurchases()
            .andThen(inAppPurchasedRemoteDataSource.observeInAppPurchases().filter { !it.isLoading() }.firstOrError())
            .flatMapCompletable { inAppPurchases ->
                if (inAppPurchases.isSuccess()) {
                    inAppPurchasedLocalDataSource.insertPurchasedItems(inAppPurchasedMapper.map(inAppPurchases.data!!))
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * Only triggers the query, and any result reaches local storage through the subscription
     * started in init.
     */
    fun getRemoteCompletable(): Completable {
        return inAppPurchasedRemoteDataSource.queryPurchases()
    }
}
