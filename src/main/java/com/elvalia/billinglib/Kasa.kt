package com.elvalia.billinglib

import acknowledgement.AcknowledgeRemoteDataSource
import android.content.Context
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.purchased.PurchasedDatabase
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource
import com.elvalia.billinglib.datasource.purchased.inapps.remote.InAppPurchasedRemoteDataSource
import com.elvalia.billinglib.datasource.purchased.subscriptions.remote.SubscriptionPurchasedRemoteDataSource
import com.elvalia.billinglib.domain.AcknowledgeUseCase
import com.elvalia.billinglib.repository.acknowledge.AcknowledgeRepository
import com.elvalia.billinglib.repository.purchased.inapps.InAppPurchasedRepository
import com.elvalia.billinglib.repository.purchased.subscriptions.SubscriptionsPurchasedRepository
import extensions.applySchedulers
import inappapi.InAppPurchasedApi
import inappmapper.InAppPurchasedMapper
import inappsync.InAppPurchaseSyncUseCase
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import monitor.BillingStateMonitor
import purchase.ProductType
import purchase.SubscriptionDataStore
import storage.savePurchasedState
import subscriptionlocal.SubscriptionPurchasedLocalDataSource
import subscriptionmapper.SubscriptionPurchaseMapper
import subscriptionsync.SubscriptionSyncUseCase
import usecase.PurchasedUseCase

/**
 * This class is used to obtain datasources and use cases that has been created here
 */
class Kasa private constructor(private val context: Context) {

    private val productTypes =
        ProductType.run { arrayListOf(third(), first(), second(), fourth()) }

    private val disposables = CompositeDisposable()

    //shared database
    private val database = PurchasedDatabase.getInstance(context)

    //in-app datasources
    private val inAppBillingClientProvider =
        BillingClientProvider.create(context)
    private val inAppPurchasedLocalDataSource =
        InAppPurchasedLocalDataSource(database.getInAppPurchasedDao())

    private val inAppPurchasedApi = InAppPurchasedApi(inAppBillingClientProvider)
    private val inAppPurchasedRemoteDataSource =
        InAppPurchasedRemoteDataSource(
            remoteApiProvider = inAppBillingClientProvider,
            api = inAppPurchasedApi
        )
    private val inAppPurchasedRepository =
        InAppPurchasedRepository(
            inAppPurchasedRemoteDataSource,
            inAppPurchasedLocalDataSource,
            InAppPurchasedMapper()
        )

    private val inAppPurchaseSyncUseCase = InAppPurchaseSyncUseCase(inAppPurchasedApi)

    // subscription data source
    private val subscriptionBillingClientProvider =
        BillingClientProvider.create(context)
    private val subscriptionPurchasedLocalDataSource =
        SubscriptionPurchasedLocalDataSource(database.getSubscriptionDao())

    //subscription use cases
    private val subscriptionDataStore = SubscriptionDataStore(subscriptionBillingClientProvider)

    // subscriptions
    private val subscriptionPurchasedRemoteDataSource =
        SubscriptionPurchasedRemoteDataSource(
            remoteApiProvider = subscriptionBillingClientProvider,
            store = subscriptionDataStore
        )
    private val subscriptionsPurchasedRepository =
        SubscriptionsPurchasedRepository(
            remoteDataSource = subscriptionPurchasedRemoteDataSource,
            localDataSource = subscriptionPurchasedLocalDataSource,
            mapper = SubscriptionPurchaseMapper()
        )

    private val subscriptionSyncUseCase = SubscriptionSyncUseCase(subscriptionDataStore)

    val purchasedUseCase =
        PurchasedUseCase(
            productTypes = productTypes,
            inAppRepository = inAppPurchasedRepository,
            subscriptionsRepository = subscriptionsPurchasedRepository
        )

    //acknowledge data source
    private val acknowledgeBillingClientProvider =
        BillingClientProvider.create(context)
    private val acknowledgeDataSource = AcknowledgeRemoteDataSource(acknowledgeBillingClientProvider)
    private val acknowledgeRepository =
        AcknowledgeRepository(acknowledgeDataSource, inAppPurchasedLocalDataSource, subscriptionPurchasedLocalDataSource)

    //acknowledge purchases
    private val acknowledgeUseCase = AcknowledgeUseCase(acknowledgeRepository)

    private val billingStateMonitor: BillingStateMonitor =
        BillingStateMonitor(context)

    init {
        // call silently first time
        reload()
    }

    private fun scheduleAcknowledge() {
        val disposable = acknowledgeBillingClientProvider.connect().applySchedulers().subscribe {
            acknowledgePurchases()
        }
        disposables.add(disposable)
    }

    fun isItemPurchased(productId: String): Single<Boolean> {
        return purchasedUseCase.isItemPurchased(productId).subscribeOn(Schedulers.io())
    }


    fun reload() {

        /**
         * reload subscription purchase items
         */
        val disposableSubs =
            subscriptionBillingClientProvider
                .connect()
                .andThen(subscriptionsPurchasedRepository.reload())
                .applySchedulers()
                .subscribe()

        disposables.add(disposableSubs)

        /**
         * reload in-app purchase items
         */
        val disposableInApps = inAppBillingClientProvider
            .connect()
            .andThen(inAppPurchasedRepository.reload())
            .applySchedulers()
            .subscribe()

        disposables.add(disposableInApps)

        /**
         * store the purchased state
         */
        val disposablePurchased =
            isItemPurchased("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    savePurchasedState(context, it)
                }

        disposables.add(disposablePurchased)

        // acknowledge purchases
        scheduleAcknowledge()

    }

    private fun acknowledgePurchases() {
        acknowledgeUseCase.checkAcknowledges()
    }

    companion object KasaProvider {
        @Volatile
        private var instance: Kasa? = null

        fun obtain(context: Context): Kasa =
            instance ?: synchronized(this) {
                Kasa(context).also { instance = it }
            }

    }

}
