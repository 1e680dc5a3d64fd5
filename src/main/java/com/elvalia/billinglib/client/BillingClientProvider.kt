package com.elvalia.billinglib.client

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * One object acts as both the connection-state listener and the purchases listener of its own
 * BillingClient.
 */
class BillingClientProvider private constructor(context: Context) :
    BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * keep instance of billing client
     */
    private val billingClient: BillingClient = BillingClient
        .newBuilder(context.applicationContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * other purchase listeners, notified on every purchase update
     */
    private val purchaseListeners = arrayListOf<PurchasesUpdatedListener>()

    /**
     * Connection state of billing client, when connection lost it gives update
     */
    private val connectionStates: BehaviorSubject<ClientConnectionState> = BehaviorSubject.create()
    private var retryJob: Job? = null
    /**
     * The wait doubles after each retry and is capped at 15 minutes: 1s, 2s, 4s … 512s, then 900s,
     * because 1024s exceeds the cap.
     */
    private var retryDelay = 1.seconds

    companion object BillingClientProviderFactory {
        /**
         * Every call builds a separate BillingClient that starts connecting immediately.
         */
        fun create(context: Context) = BillingClientProvider(context)
    }

    /**
     * start billing client connection, when we create the instance
     */
    init {
        startConnection()
    }

    /**
     * The billing result and the possibly null list go to every listener, in the order they were
     * added.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        purchaseListeners.forEach { purchasesUpdatedListener ->
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases)
        }
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        val state = when (result.responseCode) {
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                ClientConnectionState.DISCONNECTED
            }

            BillingClient.BillingResponseCode.OK -> {
                ClientConnectionState.CONNECTED
            }

            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                ClientConnectionState.SERVICE_UNAVAILABLE
            }
            else -> {
                ClientConnectionState.ERROR
            }
        }
        connectionStates.onNext(state)

        /**
         * if connection is not established, retry it
         */
        if (state != ClientConnectionState.CONNECTED) {
            // Any state other than CONNECTED, including SERVICE_UNAVAILABLE, leads to a retry.
            scheduleRetryConnection()
        }
    }

    override fun onBillingServiceDisconnected() {
        // send a new state and retry
        connectionStates.onNext(ClientConnectionState.DISCONNECTED)
        scheduleRetryConnection()
    }

    /**
     * If needed, you can add other listeners
     */
    fun addPurchaseUpdatedListener(purchaseUpdatedListener: PurchasesUpdatedListener) {
        purchaseListeners += purchaseUpdatedListener
    }

    private fun scheduleRetryConnection() {
        // A failed setup and a disconnect can both ask for a retry; while one is pending, later
        // requests are dropped.
        if (retryJob?.isActive == true) return

        // Runs in GlobalScope, so it is tied to no lifecycle of its own.
        retryJob = GlobalScope.launch {
            val delay = retryDelay.coerceAtMost(15.minutes)
            delay(delay)
            startConnection()

            /**
             * increase retry duration in every retry
             */
            retryDelay *= 2
        }
    }

    /**
     * start connection
     */
    private fun startConnection() {

        /**
         * Try to connect billing service,
         * the result is delivered to onBillingSetupFinished
         */
        connectionStates.onNext(ClientConnectionState.CONNECTING)
        billingClient.startConnection(this@BillingClientProvider)
    }

    /**
     * Creates a Completable that completes once the billing client is connected
     */
    fun connect(): Completable {
        // Each subscriber watches the states separately. It completes at once if the latest state
        // is CONNECTED, never errors, and waits for as long as the client stays unconnected.
        return Completable.create(::subscribeConnection)
    }

    private fun subscribeConnection(emitter: CompletableEmitter) {
        connectionStates.filter { it == ClientConnectionState.CONNECTED }.
            subscribeOn(Schedulers.io()).
            subscribe {
            // CONNECTED states after the first one are ignored, because the emitter has already
            // completed.
            emitter.onComplete()
        }
    }

    /**
     * Getter for internal billing client
     */
    fun getBillingClient(): BillingClient {
        return billingClient
    }

}
