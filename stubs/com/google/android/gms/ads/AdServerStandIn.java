// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad server answers here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.facebook.FacebookAdapter;

import java.util.Arrays;

/**
 * The stand-in's ad server: it fills every request except for the ad unit ids that the system property
 * {@link #NO_FILL_PROPERTY} lists (comma-separated), and answers on the main looper.
 */
public final class AdServerStandIn {
    public static final String NO_FILL_PROPERTY = "gms.ads.nofill";
    /** Ad unit ids (comma-separated) whose ads come through the Facebook mediation adapter. */
    public static final String FACEBOOK_PROPERTY = "gms.ads.facebook";
    /** Ad unit ids (comma-separated) whose full-screen ads fail to show, as an expired ad does. */
    public static final String SHOW_FAIL_PROPERTY = "gms.ads.showfail";

    private AdServerStandIn() {
    }

    public static boolean fills(String adUnitId) {
        return !Arrays.asList(System.getProperty(NO_FILL_PROPERTY, "").split(",")).contains(adUnitId);
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        return Arrays.asList(System.getProperty(FACEBOOK_PROPERTY, "").split(",")).contains(adUnitId)
                ? new ResponseInfo(FacebookAdapter.class.getName()) : new ResponseInfo();
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a load: onAdLoaded with the ad, or onAdFailedToLoad with a no-fill error. */
    public static <T> void answer(String adUnitId, T ad, AdLoadCallback<T> callback) {
        post(() -> {
            if (fills(adUnitId)) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }

    /** A shown full-screen ad reports shown, then dismissed; one listed as failing to show reports that instead. */
    public static void show(String adUnitId, FullScreenContentCallback callback) {
        if (Arrays.asList(System.getProperty(SHOW_FAIL_PROPERTY, "").split(",")).contains(adUnitId)) {
            post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad can not be shown.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        // Dismissal follows right after showing with no user action; a real full-screen ad is
        // dismissed only when the user closes it.
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
