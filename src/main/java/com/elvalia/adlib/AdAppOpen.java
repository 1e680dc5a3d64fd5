/*
 * Manages a single app-open ad: it loads one through AppOpenAd, keeps it for up to four hours, and
 * shows it when the app comes to the foreground. ON_START records the start time, clears the
 * stopped flag and calls tryShowAd, which either starts a load or shows the held ad; ON_STOP sets
 * the stopped flag. The activity callbacks keep the latest started or resumed activity, which
 * show() and the logging use. Flags such as adShown, adLoaded, loading and idIndex are static and
 * shared by all instances, while the ad and its timestamps belong to each instance. A successful
 * load may call tryShowAd again, and a failed load retries once with the next unit id.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import adstate.AdState;

import events.EventTracker;
import events.TrackedEvent;

public class AdAppOpen implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * String resource ids of ad unit ids; loadAd reads the entry at idIndex, which is 0 or 1.
     */
    public int[] adUnitIds;
    public AppOpenAd appOpenAd;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity activity;
    public Application application;

    public static boolean adShown;
    public static boolean adLoaded;

    public static boolean stopped = false;

    /**
     * Set on each ON_START; tryShowAd shows only within 10 seconds of it.
     */
    public long startTime;
    /**
     * Wall-clock time of the last successful load; the basis for the four-hour freshness check.
     */
    public long loadedTime;
    public long requestTime;
    // Holds the request start time until the ad loads, then the load duration
    public static long loadTime;

    /**
     * True from onAdShowedFullScreenContent until dismissal; while true, tryShowAd loads instead
     * of showing.
     */
    public boolean showing = false;
    /**
     * Lets only one load chain run at a time; it is cleared on success or after the last retry
     * fails.
     */
    public static boolean loading = false;

    /**
     * Index into adUnitIds for the current attempt, reset to 0 each time tryShowAd starts a new
     * chain.
     */
    public static int idIndex = 0;

    /**
     * Requires both a held ad and a load less than four hours ago.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(4);
    }

    /**
     * Example: an interval of 4 gives 14,400,000 ms, so an ad loaded 3 hours ago passes and one
     * loaded 5 hours ago fails.
     */
    public final boolean isLoadedWithin(long adInterval) {
        return (new Date()).getTime() - loadedTime < (adInterval * DateUtils.HOUR_IN_MILLIS);
    }


    public final void tryShowAd() {


        // Ad-free users never trigger a load or a show.
        if (AdState.isAdFree(application)) {
            return;
        }

        // With no fresh ad, or one already on screen, this starts a load chain unless one is
        // running and returns; the loaded ad is shown later from onAdLoaded or on the next start.
        if (showing || !isAdAvailable()) {
            if (!loading) {
                loading = true;
                idIndex = 0;
                // Holds the start timestamp, which onAdLoaded turns into a duration.
                loadTime = System.currentTimeMillis();
                loadAd();
            }
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        adLoaded = false;
                        AdAppOpen.this.showing = false;

                        // Shares the last-show time with interstitials, so the next full-screen ad
                        // of either kind waits for the stored interval.
                        AdInterstitial.lastShowTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("AdAppOpen", adError.toString());
                        // Dropping the ad makes the next tryShowAd reload; showing is left as it
                        // was.
                        appOpenAd = null;
                        adLoaded = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AdAppOpen.this.showing = true;
                        // No shown code resets adShown, so after the first impression onStart and
                        // onAdLoaded stop showing ads on their own.
                        adShown = true;


                        String adapterName = "null";

                        if (appOpenAd != null) {
                            adapterName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                        }

                        AdUtil.logAdImpression(application, "app_open", 0.0F, activity.getClass().getSimpleName(), 0, adapterName, System.currentTimeMillis() - requestTime);
                        EventTracker.instance.track(new TrackedEvent.Builder().named("open_ad_impression"));
                    }
                };

        // Example: foregrounded 12 seconds ago gives 12, so no ad is shown.
        long timeoutSecs = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
        long lastInterval = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - AdInterstitial.lastShowTime);
        // Shows only when all three hold; otherwise the ad is kept for a later call.
        if (timeoutSecs < 10 && lastInterval > AdInterstitial.getStoredInterval(application) && !stopped) {
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
        }

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Kept so that show() has a host and the logs have a screen name.
        this.activity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        startTime = (new Date()).getTime();
        Log.e("AdAppOpen", "onStart");
        // The flag is static, so this affects all instances.
        setStopped(false);

        if (!adShown) {
            tryShowAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        setStopped(true);
    }

    public static void setStopped(boolean stopped) {
        Log.e("AdAppOpen", "stopped " + stopped);
        AdAppOpen.stopped = stopped;
    }


    /**
     * Returns early while a fresh ad is held; otherwise it requests with the unit at idIndex and
     * lets the callback retry or clear loading.
     */
    public final void loadAd() {
        try {
            if (isAdAvailable()) {
                return;
            }

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            loading = false;
                            // Example: a start of 1000 and a load at 1800 leave loadTime at 800.
                            AdAppOpen.loadTime = System.currentTimeMillis() - loadTime;
                            Log.e("AdAppOpen", "adLoadDuration " + loadTime);
                            appOpenAd = ad;
                            adLoaded = true;
                            loadedTime = (new Date()).getTime();
                            // Shows on load only before the first impression and when AdUtil does
                            // not report normal mode.
                            if (!adShown && !AdUtil.isAppOpenNormalMode(activity)) {
                                tryShowAd();
                            }

                            String adapterName = "null";
                            if (appOpenAd != null && appOpenAd.getResponseInfo() != null) {
                                adapterName = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                            }
                            AdUtil.logAdLoad(application, "app_open", 0.0F, activity.getClass().getSimpleName(), idIndex, loadTime, adapterName);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.e("AdAppOpen", loadAdError.toString());
                            // Index 0 failing moves to index 1; if index 1 fails, loading is
                            // cleared and the chain stops.
                            if (idIndex < 1) {
                                idIndex++;
                                loadAd();
                            } else {
                                loading = false;
                            }
                        }
                    };
            AdRequest request = createAdRequest();
            AppOpenAd.load(
                    application, application.getString(adUnitIds[idIndex]),
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } catch (Exception e) {
            // failures while requesting an ad are ignored
        }
    }


    /**
     * True only when an ad has loaded and none has been shown yet.
     */
    public static boolean canShowAd() {
        return !adShown && adLoaded;
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

}
