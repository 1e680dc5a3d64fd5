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

    private val disposables = CompositeDisposable()

    init {
        observeInAppPurchases()
    }

    fun observeProductPurchased(productId: String): Single<Boolean> {
        return inAppPurchasedLocalDataSource.isItemPurchased(productId)
    }

    private fun observeInAppPurchases() {
        disposables.add(
            inAppPurchasedRemoteDataSource.observeInAppPurchases()
                .filter { it.isSuccessful }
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

    fun getRemoteCompletable(): Completable {
        return inAppPurchasedRemoteDataSource.queryPurchases()
    }
}
