/*
 * Tracks the device's Play Billing subscription purchases and runs one subscription purchase flow
 * at a time. When built, the instance registers itself with the client provider as the
 * purchases-updated listener. purchase stores the target SKU and a fresh result subject, then
 * launches the billing flow. Billing callbacks arrive in onPurchasesUpdated, which pushes
 * purchases into the shared behavior subject, queries subscriptions again through queryPurchases,
 * and resolves the pending result by matching the stored SKU. fetchSubscriptionPurchases exposes
 * the purchases state, and refreshPurchases runs the same query.
 */
package com.elvalia.billinglib.datasource.purchased.subscriptions.remote

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.elvalia.android_core.data.Resource
import com.elvalia.billinglib.PurchaseInfo
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.error.ClientNotReadyError
import com.elvalia.billinglib.datasource.error.PurchaseLoadingError
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import productdetail.SubscriptionProductDetailRemoteDataSource

internal class SubscriptionPurchasedRemoteDataSource(
    private val billingClientProvider: BillingClientProvider,
    private val subscriptionProductDetailRemoteDataSource: SubscriptionProductDetailRemoteDataSource
) : PurchasesUpdatedListener {

    /**
     * Holds the latest purchases state, so a new observer of fetchSubscriptionPurchases receives
     * the most recent loading, success or error value right away.
     */
    private val purchasesSubject: BehaviorSubject<Resource<List<Purchase>>> = BehaviorSubject.create()
    /**
     * Set by purchase and read by handlePurchasesResult; each purchase call replaces both, so only
     * the most recent flow can receive a result.
     */
    private var productSku: String? = null
    private var resultSubject: PublishSubject<Resource<PurchaseInfo>>? = null
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // Because registration happens here, callbacks can arrive before purchase is ever called;
        // resultSubject is then null and only the purchases state is updated.
        billingClientProvider.addPurchaseUpdatedListener(this)
    }

    /**
     * Publishes the updated purchases, queries the current subscription purchases again
     * and reports the purchase result.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: List<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK
            || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
        ) {
            if (list != null && list.isNotEmpty()) {
                purchasesSubject.onNext(Resource.success(list))
            }

            // The Disposable is not kept, so the query runs on the io scheduler independently of
            // this callback.
            queryPurchases()
                .subscribe()

            handlePurchasesResult(billingResult, list)
        } else {
            // Any other response code is reported to the pending flow as a loading resource tagged
            // CANCELLED, and the result subject is not completed.
            resultSubject?.onNext(Resource.loading(PurchaseInfo(null, PurchaseResult.CANCELLED)))
        }
    }

    private fun handlePurchasesResult(
        billingResult: BillingResult?,
        list: List<Purchase>?
    ) {

        val responseCode = billingResult?.responseCode
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            resultSubject?.onNext(
                Resource.error(
                    PurchaseInfo(null, PurchaseResult.CANCELLED),
                    IllegalStateException("User cancelled")
                )
            )
            resultSubject?.onComplete()
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Matches on each purchase's first SKU: with productSku "a" and purchases whose first
            // SKUs are "b" then "a", the second is taken. With no match, the method returns
            // without emitting or completing.
            val purchase =
                list?.firstOrNull { it.skus.first() == productSku } ?: return

            resultSubject?.onNext(
                Resource.success(
                    PurchaseInfo(
                        purchase,
                        PurchaseResult.PURCHASED
                    )
                )
            )
            resultSubject?.onComplete()
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Unlike the OK branch, a missing match is still emitted, with a null purchase.
            resultSubject?.onNext(
                Resource.error(
                    PurchaseInfo(
                        list?.firstOrNull { it.skus.first() == productSku },
                        PurchaseResult.ALREADY_HAVE
                    ),
                    IllegalStateException("User already have.")
                )
            )
            resultSubject?.onComplete()
        }
    }

    /**
     * Launches the billing flow of the chosen subscription.
     * @param activity Activity that shows the billing flow
     * @param skuDetails Subscription to buy
     * @return Result of the purchase flow
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails): Observable<Resource<PurchaseInfo>> {
        // A new subject per call keeps results from an earlier flow away from this caller.
        val purchaseResultSubject = PublishSubject.create<Resource<PurchaseInfo>>()
        resultSubject = purchaseResultSubject
        productSku = skuDetails.sku

        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // launch once the caller listens, so that no result is lost
        return purchaseResultSubject.doOnSubscribe {
            // Posted to the activity's UI thread because subscription may happen on any thread;
            // each new subscription launches the flow again.
            activity.runOnUiThread { billingClientProvider.getBillingClient().launchBillingFlow(activity, billingFlowParams) }
        }
    }

    private fun queryPurchases(): Completable {
        // Publishes a loading state with an empty list first, so observers see the refresh start.
        return Completable.create { emitter ->
            purchasesSubject.onNext(Resource.loading(arrayListOf()))

            // Every path publishes a state and then completes, so this Completable never signals
            // an error; failures reach observers only as error resources with an empty list.
            if (billingClientProvider.getBillingClient().isReady) {
                val purchasesResult =
                    billingClientProvider.getBillingClient().queryPurchases(
                        BillingClient.SkuType.SUBS
                    )

                // An OK code with a null purchasesList also counts as a failure, and the numeric
                // response code goes into the error message.
                if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK && purchasesResult.purchasesList != null) {
                    purchasesSubject.onNext(Resource.success(purchasesResult.purchasesList!!))
                    emitter.onComplete()
                } else {
                    val purchaseLoadingError =
                        PurchaseLoadingError("Billing client response code ${purchasesResult.responseCode}.")
                    purchasesSubject.onNext(Resource.error(arrayListOf(), purchaseLoadingError))
                    emitter.onComplete()
                }
            } else {
                purchasesSubject.onNext(Resource.error(arrayListOf(), ClientNotReadyError()))
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Emits every subscription purchases state published by this data source.
     */
    fun fetchSubscriptionPurchases(): Observable<Resource<List<Purchase>>> {
        // Each subscriber adds its own inner subscription to disposables and receives every state,
        // starting with the one the BehaviorSubject replays; the returned Observable never
        // completes on its own.
        return Observable.create { emitter ->
            disposables.add(
                purchasesSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { purchasesResource ->
                        emitter.onNext(purchasesResource)
                    }
            )
        }
    }

    /**
     * Lets callers force a reload; nothing runs until the returned Completable is subscribed.
     */
    fun refreshPurchases(): Completable {
        return queryPurchases()
    }
}
