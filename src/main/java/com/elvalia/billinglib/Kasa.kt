/*
 * Builds and holds, as one process-wide instance, the whole billing stack: a shared purchase
 * database, three separate billing client providers (subscriptions, in-app, acknowledgement), and
 * the data sources, repositories and use cases built on them. Creating the instance starts a
 * reload at once. Both purchase repositories reload after their own clients connect, the combined
 * purchased flag is saved, and loadingState goes from true to false. Acknowledgement then runs
 * once its client connects. Public methods query purchase state, fetch product details, launch
 * purchase flows or restore purchases, each choosing the provider that matches the given
 * ProductType.
 */
package com.elvalia.billinglib

import acknowledgeremote.AcknowledgeRemoteDataSource
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.elvalia.android_core.data.Resource
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.error.PurchaseLoadingError
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource
import com.elvalia.billinglib.datasource.purchased.inapps.remote.InAppPurchasedRemoteDataSource
import com.elvalia.billinglib.datasource.purchased.subscriptions.remote.SubscriptionPurchasedRemoteDataSource
import com.elvalia.billinglib.domain.AcknowledgeUseCase
import com.elvalia.billinglib.repository.acknowledge.AcknowledgeRepository
import com.elvalia.billinglib.repository.purchased.inapps.InAppPurchasedRepository
import com.elvalia.billinglib.repository.purchased.subscriptions.SubscriptionsPurchasedRepository
import extensions.applySchedulers
import inappmapper.InAppPurchasedMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import purchase.ProductType
import storage.savePurchasedState
import subscriptionlocal.SubscriptionPurchasedLocalDataSource
import subscriptionmapper.SubscriptionPurchaseMapper
import productdetail.SubscriptionProductDetailRemoteDataSource
import productdetails.InAppProductDetailRemoteDataSource
import usecase.PurchasedUseCase

/**
 * This class is used to obtain datasources and use cases that has been created here
 */
class Kasa private constructor(private val context: Context) {

    /**
     * Handed to PurchasedUseCase in this order, subscriptions first and then in-app.
     */
    private val productTypes =
        arrayListOf(ProductType.SUBSCRIPTION, ProductType.IN_APP)

    /**
     * Holds the subscriptions made by reload and scheduleAcknowledge, which are not returned to
     * any caller.
     */
    private val disposables = CompositeDisposable()

    // true while the purchases are being reloaded
    private val loadingState = BehaviorSubject.create<Boolean>()

    //shared database
    private val database = PurchasedDatabase.getDatabase(context)

    //in-app datasources
    private val inAppBillingClientProvider =
        BillingClientProvider.create(context)
    /**
     * Also passed to the acknowledge data source and repository, so acknowledgement works on the
     * same in-app rows that this repository stores.
     */
    private val inAppPurchasedLocalDataSource =
        InAppPurchasedLocalDataSource(database.getInAppPurchasedDao())

    private val inAppPurchasedRemoteDataSource =
        InAppPurchasedRemoteDataSource(
            inAppBillingClientProvider,
            InAppProductDetailRemoteDataSource(inAppBillingClientProvider)
        )
    private val inAppPurchasedRepository =
        InAppPurchasedRepository(
            inAppPurchasedRemoteDataSource,
            inAppPurchasedLocalDataSource,
            InAppPurchasedMapper()
        )

    // subscription data source
    private val subscriptionBillingClientProvider =
        BillingClientProvider.create(context)
    /**
     * Shared with the acknowledge data source and repository in the same way as the in-app local
     * source.
     */
    private val subscriptionPurchasedLocalDataSource =
        SubscriptionPurchasedLocalDataSource(database.getSubscriptionDao())

    // subscriptions
    private val subscriptionPurchasedRemoteDataSource =
        SubscriptionPurchasedRemoteDataSource(
            subscriptionBillingClientProvider,
            SubscriptionProductDetailRemoteDataSource(subscriptionBillingClientProvider)
        )
    private val subscriptionsPurchasedRepository =
        SubscriptionsPurchasedRepository(
            remoteDataSource = subscriptionPurchasedRemoteDataSource,
            localDataSource = subscriptionPurchasedLocalDataSource,
            mapper = SubscriptionPurchaseMapper()
        )

    /**
     * Public so callers can use it directly; it reads from both purchase repositories.
     */
    val purchasedUseCase =
        PurchasedUseCase(
            productTypes = productTypes,
            inAppRepository = inAppPurchasedRepository,
            subscriptionsRepository = subscriptionsPurchasedRepository
        )

    //acknowledge data source
    private val acknowledgeBillingClientProvider =
        BillingClientProvider.create(context)
    /**
     * Uses its own provider, so acknowledgement waits on a connection separate from the two
     * purchase providers.
     */
    private val acknowledgeDataSource = AcknowledgeRemoteDataSource(
        acknowledgeBillingClientProvider,
        inAppPurchasedLocalDataSource,
        subscriptionPurchasedLocalDataSource
    )
    private val acknowledgeRepository =
        AcknowledgeRepository(acknowledgeDataSource, inAppPurchasedLocalDataSource, subscriptionPurchasedLocalDataSource)

    //acknowledge purchases
    private val acknowledgeUseCase = AcknowledgeUseCase(acknowledgeRepository)

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * every field; placed earlier, reload would reach providers and repositories that are still
     * null.
     */
    init {
        // call silently first time
        reload()
    }

    private fun scheduleAcknowledge() {
        // The Completable from connect completes only when the provider reports CONNECTED, and
        // only then does acknowledgement run. Each reload adds one more such subscription.
        val disposable = acknowledgeBillingClientProvider.connect().applySchedulers().subscribe {
            acknowledgePurchases()
        }
        disposables.add(disposable)
    }

    fun isItemPurchased(productId: String): Single<Boolean> {
        // Moves the use-case work onto the io scheduler; the thread results arrive on is left to
        // the caller.
        return purchasedUseCase.isItemPurchased(productId).subscribeOn(Schedulers.io())
    }


    fun isPurchased(productId: String): Single<Boolean> = isItemPurchased(productId)

    /**
     * A BehaviorSubject, so a new observer gets the latest value at once, for example true while
     * the first reload is still running.
     */
    fun observeLoadingState(): Observable<Boolean> = loadingState

    fun reload() {
        // Emitted before any work starts; every call emits true again and starts its own
        // independent chain.
        loadingState.onNext(true)

        /**
         * reload subscription purchase items
         */
        val reloadSubs =
            subscriptionBillingClientProvider
                .connect()
                .andThen(subscriptionsPurchasedRepository.reload())

        /**
         * reload in-app purchase items
         */
        val reloadInApps = inAppBillingClientProvider
            .connect()
            .andThen(inAppPurchasedRepository.reload())

        /**
         * store the purchased state once both are reloaded
         */
        val disposablePurchased =
            Completable.merge(listOf(reloadSubs, reloadInApps))
                .andThen(isItemPurchased("")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { isPurchased ->
                    savePurchasedState(context, isPurchased)
                    // Sent on the main thread, after the flag is saved, and only on this success
                    // path.
                    loadingState.onNext(false)

                    // acknowledge purchases
                    scheduleAcknowledge()
                }

        disposables.add(disposablePurchased)

    }

    /**
     * Reloads the user's purchases from the billing client
     */
    fun restorePreviousPurchases(): Completable {
        // Does the same two connect-then-reload steps as reload, but only when the caller
        // subscribes; it neither saves the purchased state nor touches loadingState.
        return Completable.merge(
            listOf(
                subscriptionBillingClientProvider.connect().andThen(subscriptionsPurchasedRepository.reload()),
                inAppBillingClientProvider.connect().andThen(inAppPurchasedRepository.reload())
            )
        )
    }

    /**
     * Details of the given products of this type that the billing client has
     */
    fun getProductDetails(skus: List<String>, productType: ProductType): Single<List<SkuDetails>> {
        // The when covers both enum values and yields a provider with its matching SkuType, for
        // example IN_APP gives the in-app provider with INAPP.
        val (provider, skuType) = when (productType) {
            ProductType.SUBSCRIPTION -> subscriptionBillingClientProvider to BillingClient.SkuType.SUBS
            ProductType.IN_APP -> inAppBillingClientProvider to BillingClient.SkuType.INAPP
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build()
        // Single.create is lazy, so the query is sent only after connect completes, and again for
        // each subscription.
        return provider.connect().andThen(Single.create { emitter ->
            provider.getBillingClient().querySkuDetailsAsync(params) { result, details ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null details list becomes an empty one, so success always carries a list.
                    emitter.onSuccess(details ?: emptyList())
                } else {
                    // tryOnError does not throw when the subscriber is already disposed; it just
                    // returns false.
                    emitter.tryOnError(PurchaseLoadingError("Billing client response code ${result.responseCode}."))
                }
            }
        })
    }

    /**
     * Launches the billing flow of the chosen product
     * @return Result of the purchase flow
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails, productType: ProductType): Observable<Resource<PurchaseInfo>> {
        // Hands the flow to the remote data source of the matching type, which produces the
        // observable result.
        return when (productType) {
            ProductType.SUBSCRIPTION -> subscriptionPurchasedRemoteDataSource.purchase(activity, skuDetails)
            ProductType.IN_APP -> inAppPurchasedRemoteDataSource.purchase(activity, skuDetails)
        }
    }

    private fun acknowledgePurchases() {
        acknowledgeUseCase.checkAcknowledges()
    }

    /**
     * Provides the single Kasa through obtain.
     */
    companion object KasaProvider {
        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it without the lock.
         */
        @Volatile
        private var instance: Kasa? = null

        /**
         * Lets Java code call obtain as a static method on Kasa.
         */
        @JvmStatic
        fun obtain(context: Context): Kasa =
            instance ?: synchronized(this) {
                // The context passed to the first successful call is kept; contexts passed in
                // later calls are ignored.
                Kasa(context).also { instance = it }
            }

    }

}
