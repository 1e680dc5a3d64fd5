// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad server answers here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

/**
 * The stand-in's ad server: it fills every request except for the ad unit ids that the system property
 * {@link #NO_FILL_PROPERTY} lists (comma-separated), and answers on the main looper.
 */
public final class AdServerStandIn {
    public static final String NO_FILL_PROPERTY = "gms.ads.nofill";

    private AdServerStandIn() {
    }

    public static boolean fills(String adUnitId) {
        return !Arrays.asList(System.getProperty(NO_FILL_PROPERTY, "").split(",")).contains(adUnitId);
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

    /** A shown full-screen ad reports shown, then dismissed. */
    public static void show(FullScreenContentCallback callback) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
