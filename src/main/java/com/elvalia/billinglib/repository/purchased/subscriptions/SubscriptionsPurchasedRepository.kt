/*
 * Keeps the local subscription store in step with the remote purchase stream, and answers purchase
 * checks from the local store. Construction subscribes at once to fetchSubscriptionPurchases on
 * the io scheduler, mapping each successful result and inserting the items. reload asks the remote
 * side to refresh, then waits for the first non-loading result before storing it.
 */
package com.elvalia.billinglib.repository.purchased.subscriptions

import com.elvalia.billinglib.datasource.purchased.subscriptions.remote.SubscriptionPurchasedRemoteDataSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import subscriptionlocal.SubscriptionPurchasedLocalDataSource
import subscriptionmapper.SubscriptionPurchaseMapper

internal class SubscriptionsPurchasedRepository(
    private val remoteDataSource: SubscriptionPurchasedRemoteDataSource,
    private val localDataSource: SubscriptionPurchasedLocalDataSource,
    private val mapper: SubscriptionPurchaseMapper
) {

    private val disposables = CompositeDisposable()

    init {
        // Runs during construction, so the remote stream is observed as soon as the repository
        // exists.
        observeSubscriptionPurchases()
    }

    fun isItemPurchased(productId: String): Single<Boolean> {
        // Reads only local data, so a remote purchase counts once the observer or reload has
        // stored it.
        return localDataSource.isItemPurchased(productId)
    }

    private fun observeSubscriptionPurchases() {
        // Loading and error results are filtered out, and data is asserted non-null on success.
        disposables.add(
            remoteDataSource.fetchSubscriptionPurchases()
                .filter { it.isSuccess() }
                .map { subscriptionPurchases ->
                    mapper.map(subscriptionPurchases.data!!)
                }
                .flatMapCompletable { subscriptionPurchasedItems ->
                    localDataSource.insertPurchasedItems(subscriptionPurchasedItems)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        )
    }

    /**
     * Queries the subscription purchases again and completes once they are stored
     */
    fun reload(): Completable {
        // The fetch is subscribed only after refreshPurchases completes; firstOrError fails if the
        // stream ends before any non-loading result.
        return remoteDataSource.refreshPurchases()
            .andThen(remoteDataSource.fetchSubscriptionPurchases().filter { !it.isLoading() }.firstOrError())
            .flatMapCompletable { subscriptionPurchases ->
                if (subscriptionPurchases.isSuccess()) {
                    localDataSource.insertPurchasedItems(mapper.map(subscriptionPurchases.data!!))
                } else {
                    // An error result completes without touching the store, so reload does not
                    // fail on it.
                    Completable.complete()
                }
            }
    }
}
