/*
 * Keeps ad settings in the default SharedPreferences and exposes them through static helpers, and
 * also starts ad setup and logs ad events to Firebase Analytics. initAds calls fetchRemoteConfig,
 * which starts an asynchronous fetch. When the fetch completes, onRemoteConfigFetched stores the
 * "ad_config_v2" JSON and the "app_open_normal_mode" flag and pushes the new interstitial
 * waterfall to AdInterstitial. The waterfall and native getters parse that stored JSON again on
 * every call. They fall back to built-in defaults when no config can be read. The eraser flag uses
 * its own preference key, written by setEraserVisible and read by isEraserVisible.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.elvalia.adlib.model.AdConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import remoteconfig.RemoteConfigClient;
import remoteconfig.RemoteConfigSettings;

import com.google.gson.reflect.TypeToken;

import adsupport.AdInitializer;
import adsupport.AdLifecycle;

public class AdUtil {

    //default
    public static final int[] defaultInterWf = {0, 13, 30, 45, 55, 62, 74, 89};
    public static final int[] defaultNativeWf = {0, 11, 21, 40, 55, 61, 69, 79};
    /**
     * Counts whole hours since a fixed epoch-millisecond reference, turns them into whole days,
     * and wraps into 0..6; e.g. diffH = 200 gives 200 / 24 = 8 days and 8 % 7 = 1.
     */
    public static int getDayIndex(AdMobDayGroup adMobDayGroup) {
        final long schedulerDate = 1554534000000L;
        final int diffH = (int) ((System.currentTimeMillis() - schedulerDate) / DateUtils.HOUR_IN_MILLIS);
        int dayIndex = (diffH / 24) % 7;

        Log.e("AdUtil", "inter getDailyList hours " + diffH);
        Log.e("AdUtil", "inter getDailyList days " + diffH / 24);
        Log.e("AdUtil", "inter getDailyList dayIndex " + dayIndex);

        // Before the reference time diffH is negative and Java's % keeps the sign: diffH = -30
        // gives -1 days, -1 % 7 = -1, clamped here to 0.
        return dayIndex < 0 ? 0 : dayIndex;

    }
    public static boolean isEraserVisible(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("eraser_visibility", false);
    }
    /**
     * Applies the fetch settings before starting fetch-and-activate; the result arrives
     * asynchronously in onRemoteConfigFetched with the same client and weak reference. The
     * interval passed is 60 * 30 = 1800.
     */
    public static void fetchRemoteConfig(Activity activity) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        final RemoteConfigClient firebaseRemoteConfig = RemoteConfigClient.getInstance();
        RemoteConfigSettings fireBaseRemoteConfigSettings = new RemoteConfigSettings.Builder()
                .setMinimumFetchInterval(60L * 30)
                .build();

        firebaseRemoteConfig.setConfigSettings(fireBaseRemoteConfigSettings);

        firebaseRemoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(activityWeakReference.get(), task -> onRemoteConfigFetched(firebaseRemoteConfig, activityWeakReference, task));

    }
    /**
     * Parses the stored config on every call with no caching and returns its interstitial
     * waterfall; a null context or an unparsable config gives defaultInterWf.
     */
    public static int[] getInterWaterfall(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null) {
            return defaultInterWf;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextWeakReference.get());
        Gson gson = new Gson();
        // When nothing was stored this reads "", and Gson returns null for empty input, which
        // leads to the default branch; malformed JSON makes Gson throw instead.
        String json = prefs.getString("ad_config_v2", "");
        Type type = new TypeToken<AdConfig>() {
        }.getType();
        AdConfig adConfig = gson.fromJson(json, type);

        if (adConfig == null) {
            return defaultInterWf;
        } else {
            return adConfig.getInterWf();
        }
    }
    /**
     * Same flow as getInterWaterfall, but returns the native waterfall or defaultNativeWf.
     */
    public static int[] getNativeWaterfall(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null) {
            return defaultNativeWf;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextWeakReference.get());
        Gson gson = new Gson();
        String json = prefs.getString("ad_config_v2", "");
        Type type = new TypeToken<AdConfig>() {
        }.getType();
        AdConfig adConfig = gson.fromJson(json, type);

        if (adConfig == null) {
            return defaultNativeWf;
        } else {
            return adConfig.getNativeWf();
        }
    }
    /**
     * Starts the remote config fetch and ad setup, then always initializes interstitials and
     * attaches the lifecycle hook, even when setup threw.
     */
    public static void initAds(Activity activity) {
        try {
            fetchRemoteConfig(activity);
            new AdInitializer(activity, "");
        } catch (Exception e) {
            // setup failures here must not stop the interstitial initialization below
        }

        // The fetch is still running at this point, so interstitials start with whatever config is
        // already stored; fresher prices come later through updateRemotePrices.
        AdInterstitial.initAndLoad(activity);
        AdLifecycle.attach(activity);
    }
    /**
     * Reads the flag that onRemoteConfigFetched writes; this is false before the first successful
     * fetch or when the context is null.
     */
    public static boolean isAppOpenNormalMode(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextWeakReference.get());
        return prefs.getBoolean("app_open_normal_mode", false);
    }
    public static boolean isNativeNew(Context context) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        if (contextWeakReference.get() == null) {
            return false;
        }

        // The resource value applies only while no config parses; once a stored config exists, its
        // isNativeNew value wins even if it differs from the resource.
        boolean nativeNewDefault = contextWeakReference.get().getResources().getBoolean(R.bool.new_ad_native_enabled);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contextWeakReference.get());
        Gson gson = new Gson();
        String json = prefs.getString("ad_config_v2", "");
        Type type = new TypeToken<AdConfig>() {
        }.getType();
        AdConfig adConfig = gson.fromJson(json, type);

        if (adConfig == null) {
            return nativeNewDefault;
        } else {
            return adConfig.isNativeNew();
        }
    }
    /**
     * Runs when fetch-and-activate completes; on failure nothing is written and the previously
     * stored values stay in use.
     */
    public static void onRemoteConfigFetched(RemoteConfigClient firebaseRemoteConfig, WeakReference<Activity> activityWeakReference, Task task) {
        if (task.isSuccessful()) {
            String newConfig = firebaseRemoteConfig.getString("ad_config_v2");
            boolean appOpenNormalMode = firebaseRemoteConfig.getBoolean("app_open_normal_mode");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityWeakReference.get());
            SharedPreferences.Editor editor = prefs.edit();
            // Both keys are written before the emptiness check, so an empty fetched config
            // replaces the stored one and sends the getters back to their defaults.
            editor.putString("ad_config_v2", newConfig);
            editor.putBoolean("app_open_normal_mode", appOpenNormalMode);
            editor.apply();
            if (newConfig == null || newConfig.isEmpty()) {
                return;
            }
            Gson gson = new Gson();

            Type type = new TypeToken<AdConfig>() {
            }.getType();
            AdConfig adConfig = gson.fromJson(newConfig, type);
            if (adConfig != null) {
                // Only the interstitial waterfall is pushed to running code; the native waterfall
                // is picked up only when getNativeWaterfall is next called.
                AdInterstitial.updateRemotePrices(adConfig.getInterWf());
            }
        }
    }
    /**
     * Keeps the text after the last dot: "a.b.Network" gives "Network", "Network" is returned
     * unchanged, and "a." gives "".
     */
    public static String getSimpleClassName(String className) {
        final int index = className.lastIndexOf(".");
        if (index == -1) {
            return className;
        } else {
            return className.substring(index + 1);
        }
    }
    /**
     * Sends one "ls_ad_impression" event; the network is reduced to its simple class name, and
     * firstImpressionTime = 0 means the duration field is omitted.
     */
    public static void logAdImpression(Context context, String format, float cpm, String page, int wf_index, String network, long firstImpressionTime) {
        Bundle bundle = new Bundle();
        bundle.putString("format", format);
        bundle.putFloat("cpm", cpm);
        bundle.putString("page", page);
        bundle.putInt("wf_index", wf_index);
        bundle.putString("network", getSimpleClassName(network));

        if (firstImpressionTime != 0) {
            bundle.putLong("first_impression_duration", firstImpressionTime);
        }

        FirebaseAnalytics.getInstance(context)
                .logEvent("ls_ad_impression", bundle);
    }
    /**
     * Like logAdImpression but always includes the load duration and logs "ls_ad_load".
     */
    public static void logAdLoad(Context context, String format, float cpm, String page, int wf_index, long duration, String network) {
        Bundle bundle = new Bundle();

        bundle.putString("format", format);
        bundle.putFloat("cpm", cpm);
        bundle.putString("page", page);
        bundle.putInt("wf_index", wf_index);
        bundle.putLong("duration", duration);
        bundle.putString("network", getSimpleClassName(network));
        FirebaseAnalytics.getInstance(context)
                .logEvent("ls_ad_load", bundle);
    }
    /**
     * Records an interstitial impression that did not happen, with its page, waterfall index and
     * first-ad flag.
     */
    public static void logMissedInterImpression(Context context, String page, int wf_index, boolean isFirstAd) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putInt("wf_index", wf_index);
        bundle.putBoolean("is_first_ad", isFirstAd);

        FirebaseAnalytics.getInstance(context)
                .logEvent("missed_inter_impression", bundle);

    }
    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * isEraserVisible sees the new value right away.
     */
    public static void setEraserVisible(Context context, boolean visible) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("eraser_visibility", visible);
        editor.apply();
    }

    /**
     * Each constant carries an int code; NOT_SET (-1) also serves as the result for codes that
     * match nothing.
     */
    public enum AdMobDayGroup {
        NOT_SET(-1),
        GROUP_A(1),
        GROUP_B(2),
        GROUP_C(3);

        private final int value;

        AdMobDayGroup(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
        /**
         * Searches the constants in order; e.g. fromValue(2) returns GROUP_B, while fromValue(0)
         * finds no match and returns NOT_SET.
         */
        public static AdMobDayGroup fromValue(final int newValue) {
            for (AdMobDayGroup adMobDayGroup : AdMobDayGroup.values()) {
                if (adMobDayGroup.getValue() == newValue) {
                    return adMobDayGroup;
                }
            }
            return NOT_SET;
        }

    }

    /**
     * A mutable pair of an ad unit resource id and its cpm, with public fields and no checks on
     * either value.
     */
    public static class PriceEntry {
        public int adUnitResId;
        public float cpm;

        public PriceEntry(int adUnitResId, float cpm) {
            this.adUnitResId = adUnitResId;
            this.cpm = cpm;
        }

    }

}
