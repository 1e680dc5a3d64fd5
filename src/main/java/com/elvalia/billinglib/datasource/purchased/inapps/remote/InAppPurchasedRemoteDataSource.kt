package com.elvalia.billinglib.datasource.purchased.inapps.remote

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.elvalia.billinglib.PurchaseInfo
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinglib.Resource
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.error.ClientNotReadyError
import com.elvalia.billinglib.datasource.error.PurchaseLoadingError
import hc.a_2
import hc.q_2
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

    private val purchasesSubject = io.reactivex.subjects.a_2.G<Resource<List<Purchase>>>()

    // Receives the result of the current purchase flow
    private var resultSubject: PublishSubject<Resource<PurchaseInfo>>? = null

    /**
     * Holds the subscriptions made to the purchases subject.
     */
    private val disposables = kc.a_2()

    /**
     * Add in app data source as purchase updated listener
     */
    init {
        billingClientProvider.addPurchaseUpdatedListener(this)
    }

    /**
     * This is a purchase updated listener and this will return a consume result of selected purchase item.
     * @param billingResult Billing Client result
     * @param purchase Purchase
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchase: List<Purchase>?) {
        if (billingResult.a() == 0) {
            queryPurchasesCompletable().k()
            handlePurchaseUpdated(billingResult, purchase)
        }
    }

    /**
     * Handle purchase updated result.
     * @param billingResult Billing Client result
     * @param purchase Purchase item
     */
    fun handlePurchaseUpdated(billingResult: BillingResult?, purchase: List<Purchase>?) {
        when (billingResult?.a()) {

            BillingResponseCode.USER_CANCELED -> {
                resultSubject?.d(
                    Resource.error(
                        PurchaseInfo(null, PurchaseResult.CANCELLED),
                        IllegalStateException("User cancelled")
                    )
                )
                resultSubject?.onComplete()
            }
            BillingResponseCode.OK -> {
                val purchases = purchase?.firstOrNull { it.g().firstOrNull() == null }

                purchases?.let { singlePurchase ->
                    consumePurchaseSingle(singlePurchase)
                        .i(uc.a_2.c()).d(jc.a_2.a())
                        .e { billingResultCode, _ ->
                            if (billingResultCode.a() == BillingResponseCode.OK) {
                                resultSubject?.d(
                                    Resource.success(
                                        PurchaseInfo(
                                            singlePurchase,
                                            PurchaseResult.PURCHASED
                                        )
                                    )
                                )
                                resultSubject?.onComplete()
                            } else {
                                resultSubject?.d(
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
                resultSubject?.d(
                    Resource.error(
                        PurchaseInfo(
                            purchase?.firstOrNull {
                                it.g().firstOrNull() == null
                            }, PurchaseResult.ALREADY_HAVE
                        ), IllegalStateException("User already have.")
                    )
                )
                resultSubject?.onComplete()
            }
        }
    }

    /**
     * Get in-app purchased items from cache
     */
    fun queryPurchasesCompletable(): a_2 {
        return a_2.e { emitter ->
            purchasesSubject.d(Resource.loading(mutableListOf()))

            if (billingClientProvider.getBillingClient().c()) {
                val purchasesResult =
                    billingClientProvider.getBillingClient().e(BillingClient.SkuType.INAPP)

                if (purchasesResult.c() == 0 && purchasesResult.b() != null) {
                    purchasesSubject.d(Resource.success(purchasesResult.b()!!))
                    emitter.onComplete()
                } else {
                    purchasesSubject.d(
                        Resource.error(
                            mutableListOf(),
                            PurchaseLoadingError("Billing client response code ${purchasesResult.c()}.")
                        )
                    )
                    emitter.onComplete()
                }
            } else {
                purchasesSubject.d(Resource.error(mutableListOf(), ClientNotReadyError()))
                emitter.onComplete()
            }
        }.o(uc.a_2.c()).j(jc.a_2.a())
    }

    /**
     * Consume purchase
     * @param purchase Purchase
     */
    fun consumePurchaseSingle(purchase: Purchase): q_2<BillingResult> {
        return q_2.b<BillingResult> {
            val consumeParams = ConsumeParams.b().b(purchase.e()).a()
            billingClientProvider.getBillingClient().b(consumeParams) { billingResult, _ ->
                it.onSuccess(billingResult)
            }
        }
    }

    /**
     * Observes in-app purchases returned from the library cache.
     * @return Stream of in-app purchases
     */
    fun observeInAppPurchases(): hc.k_2<Resource<List<Purchase>>> {
        return hc.k_2.j<Resource<List<Purchase>>> { emitter ->
            disposables.d(
                purchasesSubject
                    .B(uc.a_2.c())
                    .u(jc.a_2.a())
                    .x {
                        emitter.d(it)
                    }
            )
        }
    }

    fun queryPurchases(): a_2 {
        return queryPurchasesCompletable()
    }
}
