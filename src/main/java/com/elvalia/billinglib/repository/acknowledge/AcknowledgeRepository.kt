/*
 * Acknowledges every locally stored purchase that is not yet acknowledged and reports the run as a
 * stream of loading, then success or error, resources. In-app purchases and subscriptions are each
 * read from their own local data source. Only the unacknowledged items are sent to the shared
 * remote data source. Subscriptions are handled only after all in-app acknowledgements have
 * completed.
 */
package com.elvalia.billinglib.repository.acknowledge

import acknowledgeremote.AcknowledgeRemoteDataSource
import com.elvalia.android_core.data.Resource
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import subscriptionlocal.SubscriptionPurchasedLocalDataSource

class AcknowledgeRepository(
    private val acknowledgeRemoteDataSource: AcknowledgeRemoteDataSource,
    private val inAppPurchasedLocalDataSource: InAppPurchasedLocalDataSource,
    private val subscriptionPurchasedLocalDataSource: SubscriptionPurchasedLocalDataSource
) {

    /**
     * Emits loading at once, then exactly one success or error followed by completion; the
     * isDisposed checks keep a disposed subscriber from receiving those last values.
     */
    fun checkAcknowledges(): Observable<Resource<Unit>> {
        return Observable.create { emitter ->
            emitter.onNext(Resource.loading(Unit))

            val inAppPurchasedAcknowledgeCompletable = inAppPurchasedLocalDataSource.getPurchasedItems()
                .toObservable()
                .flatMapCompletable { purchases ->
                    if (purchases.none { !it.isAcknowledged }) {
                        Completable.complete()
                    } else {
                        // flatMapCompletable subscribes to one acknowledge call per item without
                        // waiting for the previous one, and the first failing call fails the whole
                        // in-app step.
                        Observable.fromIterable(purchases.filter { !it.isAcknowledged })
                            .flatMapCompletable { inAppPurchasedItem ->
                                acknowledgeRemoteDataSource.acknowledgeInAppPurchase(inAppPurchasedItem)
                            }
                    }
                }.subscribeOn(Schedulers.io())

            val subscriptionPurchasedAcknowledgeCompletable = subscriptionPurchasedLocalDataSource.getPurchasedItems()
                .toObservable()
                .flatMapCompletable { purchases ->
                    if (purchases.none { !it.isAcknowledged }) {
                        Completable.complete()
                    } else {
                        Observable.fromIterable(purchases.filter { !it.isAcknowledged })
                            .flatMapCompletable { subscriptionPurchasedItem ->
                                acknowledgeRemoteDataSource.acknowledgeSubscription(subscriptionPurchasedItem)
                            }
                    }
                }.subscribeOn(Schedulers.io())


            // andThen starts the subscription step only after the in-app step completes, so an
            // in-app failure skips subscriptions and goes straight to the error branch.
            inAppPurchasedAcknowledgeCompletable.andThen(
                Completable.defer {
                    subscriptionPurchasedAcknowledgeCompletable
                }
            )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (!emitter.isDisposed) {
                            emitter.onNext(Resource.success(Unit))
                            emitter.onComplete()
                        }
                    },
                    {
                        if (!emitter.isDisposed) {
                            // The error resource carries Unit as its data together with the
                            // throwable from whichever acknowledge step failed.
                            emitter.onNext(Resource.error(Unit, it))
                            emitter.onComplete()
                        }
                    }
                )
        }
    }
}
