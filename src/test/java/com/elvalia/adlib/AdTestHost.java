package com.elvalia.adlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdServerStandIn;

import adsupport.AdLifecycle;
import remoteconfig.RemoteConfigClient;

import static org.robolectric.Shadows.shadowOf;

/** A host app's activity, which starts the ads as the README shows, and the resets of the ads' static state. */
public class AdTestHost extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads start as in the host app, so every test that builds this activity starts loading.
        AdUtil.initAds(this);
    }

    /**
     * Static fields outlive a single test, so each test class calls this before every test.
     */
    static void reset() {
        System.clearProperty(AdServerStandIn.NO_FILL_PROPERTY);
        System.clearProperty(AdServerStandIn.SHOW_FAIL_PROPERTY);
        System.clearProperty(RemoteConfigClient.CONFIG_FILE_PROPERTY);
        AdInterstitial.interstitialAd = null;
        AdInterstitial.loading = false;
        // The chained assignment sets all four counters to 0.
        AdInterstitial.failCount = AdInterstitial.adIndex = AdInterstitial.lastAdIndex = AdInterstitial.loadAttempts = 0;
        AdInterstitial.lastShowTime = 0;
        AdInterstitial.interval = 15;
        // This restores the default interstitial prices, which a fetched config may have moved.
        AdInterstitial.updateRemotePrices(AdUtil.defaultInterWf);
        AdAppOpen.adShown = AdAppOpen.adLoaded = AdAppOpen.stopped = AdAppOpen.loading = false;
        AdAppOpen.idIndex = 0;
        // each test's application gets its own app-open ad
        if (AdLifecycle.adAppOpen != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdLifecycle.adAppOpen);
            AdLifecycle.adAppOpen = null;
        }
        // the process lifecycle goes back to the background (its start is not wired up under Robolectric)
        process(Lifecycle.Event.ON_STOP);
    }

    /** What the framework's process lifecycle reports when the app comes to / leaves the foreground. */
    static void process(Lifecycle.Event event) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(event);
    }

    /**
     * idle runs only tasks due now. Delayed ones need idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
