/*
 * Wraps the billing client for one-time in-app products: it launches purchase flows, consumes what
 * was bought and publishes the cached purchase list. At construction it registers itself as the
 * purchase listener, so billing results arrive in onPurchasesUpdated. That method refreshes the
 * purchase list and then routes the outcome through handlePurchaseUpdated. A flow must begin with
 * purchase, because purchase sets resultSubject and productSku, and the handler reads both to pick
 * the matching purchase and to deliver the result. queryPurchasesCompletable pushes loading, then
 * success or error states into purchasesSubject, and observeInAppPurchases relays that subject to
 * subscribers on the main thread.
 */
package com.elvalia.billinglib.datasource.purchased.inapps.remote

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.elvalia.billinglib.PurchaseInfo
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.error.ClientNotReadyError
import com.elvalia.billinglib.datasource.error.PurchaseLoadingError
import com.elvalia.android_core.data.Resource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import productdetails.InAppProductDetailRemoteDataSource

/**
 * InApp Purchased Remote Data Source
 * @param billingClientProvider BillingClientProvider
 * @param inAppProductDetailRemoteDataSource InAppProductDetailRemoteDataSource
 */
class InAppPurchasedRemoteDataSource(
    private val billingClientProvider: BillingClientProvider,
    private val inAppProductDetailRemoteDataSource: InAppProductDetailRemoteDataSource,
) : PurchasesUpdatedListener {

    /**
     * A BehaviorSubject keeps the last Resource, so a new observer at once gets the latest
     * loading, success or error state.
     */
    private val purchasesSubject = BehaviorSubject.create<Resource<List<Purchase>>>()

    // Receives the result of the current purchase flow
    private var resultSubject: PublishSubject<Resource<PurchaseInfo>>? = null

    // Product of the current purchase flow
    private var productSku: String? = null

    /**
     * Holds the subscriptions made to the purchases subject.
     */
    private val disposables = CompositeDisposable()

    /**
     * Add in app data source as purchase updated listener
     */
    init {
        // Once this is registered, purchase updates from the provider's client reach this
        // instance, including updates for flows that purchase did not start.
        billingClientProvider.addPurchaseUpdatedListener(this)
    }

    /**
     * This is a purchase updated listener and this will return a consume result of selected purchase item.
     * @param billingResult Billing Client result
     * @param purchases Purchases
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Non-OK codes such as USER_CANCELED or ITEM_ALREADY_OWNED stop here, so from this path
        // handlePurchaseUpdated only ever sees OK.
        if (billingResult.responseCode == BillingResponseCode.OK) {
            // Refreshes the cached list in the background; the returned subscription is not kept.
            queryPurchasesCompletable().subscribe()
            handlePurchaseUpdated(billingResult, purchases)
        }
    }

    /**
     * Handle purchase updated result.
     * @param billingResult Billing Client result
     * @param purchases Purchase items
     */
    fun handlePurchaseUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
        // Only three codes are handled. Any other code, or a null result, emits nothing and leaves
        // resultSubject open.
        when (billingResult?.responseCode) {

            BillingResponseCode.USER_CANCELED -> {
                resultSubject?.onNext(
                    Resource.error(
                        PurchaseInfo(null, PurchaseResult.CANCELLED),
                        IllegalStateException("User cancelled")
                    )
                )
                resultSubject?.onComplete()
            }
            BillingResponseCode.OK -> {
                // Matches on the first SKU of each purchase. When nothing matches, or purchases is
                // null, nothing is consumed and no result is sent.
                val purchase = purchases?.firstOrNull { it.skus.firstOrNull() == productSku }

                // Consuming lets the same product be bought again. The consume call runs on io,
                // and its result is handled on the main thread.
                purchase?.let { singlePurchase ->
                    consumePurchaseSingle(singlePurchase)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { consumeResult, _ ->
                            if (consumeResult.responseCode == BillingResponseCode.OK) {
                                // On success the result carries the consumed purchase with
                                // PURCHASED, and completing the subject ends the caller's stream.
                                resultSubject?.onNext(
                                    Resource.success(
                                        PurchaseInfo(
                                            singlePurchase,
                                            PurchaseResult.PURCHASED
                                        )
                                    )
                                )
                                resultSubject?.onComplete()
                            } else {
                                // A non-OK consume code reports ERROR with a null purchase.
                                resultSubject?.onNext(
                                    Resource.error(
                                        PurchaseInfo(null, PurchaseResult.ERROR),
                                        IllegalStateException("Can not consume product")
                                    )
                                )
                                resultSubject?.onComplete()
                            }
                        }
                }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                // Reports ALREADY_HAVE as an error. It attaches the owned purchase whose first SKU
                // equals productSku, or null when none matches.
                resultSubject?.onNext(
                    Resource.error(
                        PurchaseInfo(
                            purchases?.firstOrNull {
                                it.skus.firstOrNull() == productSku
                            }, PurchaseResult.ALREADY_HAVE
                        ), IllegalStateException("User already have.")
                    )
                )
                resultSubject?.onComplete()
            }
        }
    }

    /**
     * Launches the billing flow of the chosen product.
     * @param activity Activity that shows the billing flow
     * @param skuDetails Product to buy
     * @return Result of the purchase flow
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails): Observable<Resource<PurchaseInfo>> {
        // Each call replaces resultSubject and productSku, so any later result goes to the newest
        // subject and is matched against the newest SKU.
        val purchaseResultSubject = PublishSubject.create<Resource<PurchaseInfo>>()
        resultSubject = purchaseResultSubject
        productSku = skuDetails.sku

        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // launch once the caller listens, so that no result is lost
        return purchaseResultSubject.doOnSubscribe {
            // doOnSubscribe runs once per subscriber, so each subscription launches the billing
            // flow, posted to the UI thread. Because the subject is a PublishSubject, results
            // reach only observers that are already subscribed.
            activity.runOnUiThread { billingClientProvider.getBillingClient().launchBillingFlow(activity, billingFlowParams) }
        }
    }

    /**
     * Get in-app purchased items from cache
     */
    fun queryPurchasesCompletable(): Completable {
        // This always completes. The outcome is published into purchasesSubject as a Resource and
        // never surfaces as an error of the Completable.
        return Completable.create { emitter ->
            purchasesSubject.onNext(Resource.loading(mutableListOf()))

            // When the client is not ready, ClientNotReadyError is published with an empty list
            // and no query is made.
            if (billingClientProvider.getBillingClient().isReady) {
                val purchasesResult =
                    billingClientProvider.getBillingClient().queryPurchases(BillingClient.SkuType.INAPP)

                // A non-OK code and a null list both publish PurchaseLoadingError, with the
                // response code in its message and an empty list.
                if (purchasesResult.responseCode == BillingResponseCode.OK && purchasesResult.purchasesList != null) {
                    purchasesSubject.onNext(Resource.success(purchasesResult.purchasesList!!))
                    emitter.onComplete()
                } else {
                    purchasesSubject.onNext(
                        Resource.error(
                            mutableListOf(),
                            PurchaseLoadingError("Billing client response code ${purchasesResult.responseCode}.")
                        )
                    )
                    emitter.onComplete()
                }
            } else {
                purchasesSubject.onNext(Resource.error(mutableListOf(), ClientNotReadyError()))
                emitter.onComplete()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Consume purchase
     * @param purchase Purchase
     */
    fun consumePurchaseSingle(purchase: Purchase): Single<BillingResult> {
        // Emits the consume result whatever its response code, so the caller must check it. No
        // scheduler is set here, so the call runs on the subscriber's thread.
        return Single.create<BillingResult> {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClientProvider.getBillingClient().consumeAsync(consumeParams) { billingResult, _ ->
                it.onSuccess(billingResult)
            }
        }
    }

    /**
     * Observes in-app purchases returned from the library cache.
     * @return Stream of in-app purchases
     */
    fun observeInAppPurchases(): Observable<Resource<List<Purchase>>> {
        // Each relay is held in disposables and is not tied to the emitter, so disposing the
        // returned Observable stops delivery but does not end the relay.
        return Observable.create<Resource<List<Purchase>>> { emitter ->
            disposables.add(
                purchasesSubject
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        emitter.onNext(it)
                    }
            )
        }
    }

    /**
     * Returns queryPurchasesCompletable unchanged, and the work runs only when the result is
     * subscribed.
     */
    fun queryPurchases(): Completable {
        return queryPurchasesCompletable()
    }
}
