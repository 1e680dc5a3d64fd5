/*
 * Sends a purchase token to the Play Billing client's acknowledgePurchase and, once the response
 * code is OK, writes a copy of that purchase with isAcknowledged set to true into the in-app or
 * subscription local store. Both public methods go through the private acknowledge, which turns
 * the asynchronous callback into a Completable. andThen subscribes to the store write only after
 * that Completable completes, so a failed acknowledgement ends the chain with its error before the
 * write is subscribed.
 */
package acknowledgeremote

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.elvalia.billinglib.client.BillingClientProvider
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchaseEntity
import com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedLocalDataSource
import com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem
import io.reactivex.Completable
import subscriptionlocal.SubscriptionPurchasedLocalDataSource

/**
 * Acknowledges purchases on the billing client and marks them acknowledged in the local data sources
 * @param billingClientProvider BillingClientProvider
 */
class AcknowledgeRemoteDataSource(
    private val billingClientProvider: BillingClientProvider,
    private val inAppPurchasedLocalDataSource: InAppPurchasedLocalDataSource,
    private val subscriptionPurchasedLocalDataSource: SubscriptionPurchasedLocalDataSource
) {

    fun acknowledgeInAppPurchase(item: InAppPurchaseEntity): Completable {
        return acknowledge(item.purchasedToken)
            .andThen(inAppPurchasedLocalDataSource.insertPurchasedItems(listOf(item.copy(isAcknowledged = true))))
    }

    fun acknowledgeSubscription(item: SubscriptionPurchasedItem): Completable {
        return acknowledge(item.purchasedToken)
            .andThen(subscriptionPurchasedLocalDataSource.insertPurchasedItems(listOf(item.copy(isAcknowledged = true))))
    }

    private fun acknowledge(purchaseToken: String): Completable {
        // Lazy: no request is sent until something subscribes, and each new subscription sends its
        // own request.
        return Completable.create { emitter ->
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            billingClientProvider.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    emitter.onComplete()
                } else {
                    // tryOnError drops the error without reaching the global RxJava error handler
                    // if the subscriber is already gone; the message carries the numeric response
                    // code as it came back.
                    emitter.tryOnError(IllegalStateException("Billing client response code ${billingResult.responseCode}."))
                }
            }
        }
    }
}
