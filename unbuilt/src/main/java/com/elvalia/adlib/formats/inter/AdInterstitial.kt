/*
 * Wraps one Google Mobile Ads interstitial in a state machine. loadAd requests an ad and the load
 * callback stores it as Loaded; show then moves it to Showing, and the full-screen listener moves
 * it on to Showed, FailedToShowed or Idle, with dismissal starting the next load. setController
 * must run before loadAd or show do anything, and both stop while the config's interstitial mode
 * is OFF. The controller supplies the ad unit, decides retries after failed loads and receives
 * waterfall list changes.
 */
package com.elvalia.adlib.formats.inter

import adcontroller.AdInterstitialController
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.elvalia.adlib.AdAnalytics
import com.elvalia.adlib.AdShowTimer
import com.elvalia.adlib.ResponseInfoHelper
import com.elvalia.adlib.model.AdConfig
import com.elvalia.adlib.model.AdInterstitialMode
import crashreport.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AdInterstitial(
    private val appContext: Context,
    private val adConfig: AdConfig
) {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Current lifecycle step; show displays an ad only from Loaded or FailedToShowed.
     */
    private var state: InterstitialAdState = InterstitialAdState.Idle
    /**
     * Caller callback from the latest show call; the listener forwards each event to it before
     * updating state.
     */
    private var fullScreenCallback: FullScreenContentCallback? = null
    private lateinit var controller: AdInterstitialController

    private val paidEventListener = OnPaidEventListener { adValue ->
        reportPaidEvent(adValue)
    }

    /**
     * Revenue is logged only while state is Showed, so a paid event that arrives in any other
     * state is dropped.
     */
    private fun reportPaidEvent(adValue: AdValue) {
        (state as? InterstitialAdState.Showed)
            ?.ad
            ?.let {
                AdAnalytics.logPaidEvent(
                    appContext,
                    "inter",
                    it.adUnitId,
                    ResponseInfoHelper.getAdapterName(it.responseInfo),
                    adValue
                )
            }
    }

    private val fullScreenListener = object : FullScreenContentCallback() {

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            fullScreenCallback?.onAdFailedToShowFullScreenContent(adError)
            (state as? InterstitialAdState.Showing)?.let {
                state = InterstitialAdState.FailedToShowed(it.ad)
            }
            val errorMessage = "AdManager - AdInterstitial : ${adError.message}"
            CrashReporter.report(Throwable(errorMessage))
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            fullScreenCallback?.onAdDismissedFullScreenContent()
            println("AdManager - AdInterstitial : onAdDismissedFullScreenContent")
            AdShowTimer.setLastShowTime(System.currentTimeMillis())
            // State is reset before loadAd, which checks state.isLoadable() before it requests the
            // next ad.
            state = InterstitialAdState.Idle
            loadAd(appContext)
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            fullScreenCallback?.onAdShowedFullScreenContent()
            println("AdManager - AdInterstitial : onAdShowedFullScreenContent")
            // The show time is stamped again here, after the stamp taken in show.
            AdShowTimer.setLastShowTime(System.currentTimeMillis())
            (state as? InterstitialAdState.Showing)?.let {
                state = InterstitialAdState.Showed(it.ad)
            }
            controller.onAdShowed()
        }
    }

    private val adLoadCallback = object : InterstitialAdLoadCallback() {

        override fun onAdLoaded(loadedAd: InterstitialAd) {
            println("AdManager - AdInterstitial : onAdLoaded")
            // Listeners are attached before the ad is stored, so every later show of it reports
            // through this class.
            loadedAd.fullScreenContentCallback = fullScreenListener
            loadedAd.onPaidEventListener = paidEventListener
            state = InterstitialAdState.Loaded(loadedAd)
            controller.onAdLoaded()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            println("AdManager - AdInterstitial : onAdFailedToLoad")
            state = InterstitialAdState.FailedToLoad
            // Retrying is left to the controller; if it declines, state stays FailedToLoad until
            // loadAd is called again.
            if (controller.shouldReloadOnFailure()) {
                loadAd(appContext)
            }
        }
    }

    fun loadAd(
        context: Context
    ) {
        // Guards run in this order: controller set, mode not OFF, state loadable, ads not
        // disabled; any failed guard returns without changing state.
        if (this::controller.isInitialized.not()) {
            println("AdManager - AdInterstitial : (loadAd) adLoadType not determined yet")
            return
        }

        if (adConfig.getInterstitialMode() == AdInterstitialMode.OFF.getValue()) {
            println("AdManager - AdInterstitial : AdInterstitialMode is off, so interstitial ads will not be loaded")
            return
        }

        if (state.isLoadable().not()) {
            return
        }

        if (AdShowTimer.isAdsDisabled(appContext)) {
            return
        }

        val adUnitIdRes = controller.getAdUnitIdRes()
        // Loading is set before the asynchronous request; the load callback later replaces it with
        // Loaded or FailedToLoad.
        state = InterstitialAdState.Loading

        InterstitialAd.load(
            context,
            appContext.getString(adUnitIdRes),
            AdRequest.Builder().build(),
            adLoadCallback
        )
    }

    fun notifyWfListChanged(lifecycleScope: CoroutineScope) {
        // A null waterfall list skips the update entirely.
        val wfList = adConfig.getInterstitialWfList() ?: return
        lifecycleScope.launch {
            // Wait until a controller has been set
            while (this@AdInterstitial::controller.isInitialized.not()) {
                // Polls every 300 ms until setController has run; delay also ends the loop if
                // lifecycleScope is cancelled.
                delay(300)
            }
            controller.onWfListChanged(wfList)
        }
    }

    fun setController(controller: AdInterstitialController) {
        this.controller = controller
    }

    fun show(
        activity: Activity,
        fullScreenCallback: FullScreenContentCallback?
    ) {
        if (this::controller.isInitialized.not()) {
            println("AdManager - AdInterstitial : (show) adLoadType not determined yet")
            return
        }
        if (adConfig.getInterstitialMode() == AdInterstitialMode.OFF.getValue()) {
            println("AdManager - AdInterstitial : AdInterstitialMode is off, so interstitial ads will not be showed")
            return
        }

        // Binding state to s gives a stable value whose ad can be read after the type check, since
        // state is a mutable property.
        when (val s = state) {
            is InterstitialAdState.Loaded -> {

                // Record the time the ad is shown
                AdShowTimer.setLastShowTime(System.currentTimeMillis())
                // Stored before ad.show so the listener can forward this show's events.
                this.fullScreenCallback = fullScreenCallback

                activity.apply {
                    val ad = s.ad
                    AdShowTimer.setLastShownAd(ad.adUnitId, javaClass.simpleName)
                    // Showing must be set before ad.show because the listener advances state only
                    // from Showing.
                    state = InterstitialAdState.Showing(ad)
                    ad.show(this)
                }

            }
            is InterstitialAdState.FailedToShowed -> {

                // Record the time the ad is shown
                AdShowTimer.setLastShowTime(System.currentTimeMillis())
                // Retries the ad that failed to show, with the same steps as the Loaded branch.
                this.fullScreenCallback = fullScreenCallback

                activity.apply {
                    val ad = s.ad
                    AdShowTimer.setLastShownAd(ad.adUnitId, javaClass.simpleName)
                    state = InterstitialAdState.Showing(ad)
                    ad.show(this)
                }

            }
            is InterstitialAdState.Showing -> {
                println("AdManager - AdInterstitial : already showing")
            }
            else -> {
                // Other states, such as Loading or FailedToLoad, log a not-ready event with the
                // milliseconds since the last show, for example 90000 if the last ad showed 90
                // seconds ago.
                AdAnalytics.logInterstitialNotReady(
                    activity.javaClass.simpleName,
                    System.currentTimeMillis() - AdShowTimer.getLastShowTime()
                )
            }
        }
    }
}
