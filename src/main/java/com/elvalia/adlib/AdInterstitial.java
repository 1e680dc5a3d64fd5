/*
 * Loads and shows interstitial ads through a price waterfall, where each ad unit maps to a CPM
 * tier in a fixed table. loadAd requests the unit at adIndex, counted from the highest price. On
 * failure it steps down and reloads until a retry cap; on success it stores the ad in
 * interstitialAd. showIfReady enforces a minimum interval, opens a splash activity and shows the
 * ad 800 ms later. A shown ad rebuilds activePrices around the tier that filled and resets adIndex
 * and failCount. All state is static and shared, and the loading flag keeps one request in flight.
 */
package com.elvalia.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.elvalia.ads.AdSplashActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so one waterfall, one pending ad and one set of counters serve every
 * activity in the process.
 */
public class AdInterstitial {

    /**
     * The loaded ad waiting to be shown; null before the first load succeeds and again once an ad
     * has shown or failed to show.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Failed loads that triggered a retry since the last shown ad; the failure callback stops
     * retrying once it reaches 8, and onAdShowedFullScreenContent resets it to 0.
     */
    public static int failCount = 0;

    /**
     * Position of the next unit to request in getActiveIds order, where 0 is the highest price;
     * lastAdIndex keeps the position the latest request was sent with so callbacks can look up its
     * price.
     */
    public static int adIndex = 0;
    public static int lastAdIndex = 0;

    /**
     * All 100 price tiers in ascending CPM order; buildPriceList, computeSpacedIndices and the
     * remote waterfall indices all refer to tiers by their index here, so entries must not be
     * reordered or removed. Index 0 is the 0.00 tier used as the floor.
     */
    public static final List<AdUtil.PriceEntry> allPrices = new ArrayList<AdUtil.PriceEntry>() {{

        add(new AdUtil.PriceEntry(R.string.inter_0000, 0.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0008, 0.08f));
        add(new AdUtil.PriceEntry(R.string.inter_0012, 0.12f));
        add(new AdUtil.PriceEntry(R.string.inter_0015, 0.15f));
        add(new AdUtil.PriceEntry(R.string.inter_0018, 0.18f));
        add(new AdUtil.PriceEntry(R.string.inter_0020, 0.20f));
        add(new AdUtil.PriceEntry(R.string.inter_0025, 0.25f));
        add(new AdUtil.PriceEntry(R.string.inter_0030, 0.30f));
        add(new AdUtil.PriceEntry(R.string.inter_0035, 0.35f));
        add(new AdUtil.PriceEntry(R.string.inter_0040, 0.40f));
        add(new AdUtil.PriceEntry(R.string.inter_0045, 0.45f));
        add(new AdUtil.PriceEntry(R.string.inter_0050, 0.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0055, 0.55f));
        add(new AdUtil.PriceEntry(R.string.inter_0060, 0.60f));
        add(new AdUtil.PriceEntry(R.string.inter_0065, 0.65f));
        add(new AdUtil.PriceEntry(R.string.inter_0070, 0.70f));
        add(new AdUtil.PriceEntry(R.string.inter_0075, 0.75f));
        add(new AdUtil.PriceEntry(R.string.inter_0080, 0.80f));
        add(new AdUtil.PriceEntry(R.string.inter_0085, 0.85f));
        add(new AdUtil.PriceEntry(R.string.inter_0090, 0.90f));
        add(new AdUtil.PriceEntry(R.string.inter_0095, 0.95f));

        add(new AdUtil.PriceEntry(R.string.inter_0100, 1.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0110, 1.10f));
        add(new AdUtil.PriceEntry(R.string.inter_0115, 1.15f));
        add(new AdUtil.PriceEntry(R.string.inter_0120, 1.20f));
        add(new AdUtil.PriceEntry(R.string.inter_0125, 1.25f));
        add(new AdUtil.PriceEntry(R.string.inter_0130, 1.30f));
        add(new AdUtil.PriceEntry(R.string.inter_0135, 1.35f));
        add(new AdUtil.PriceEntry(R.string.inter_0140, 1.40f));
        add(new AdUtil.PriceEntry(R.string.inter_0145, 1.45f));
        add(new AdUtil.PriceEntry(R.string.inter_0150, 1.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0155, 1.55f));
        add(new AdUtil.PriceEntry(R.string.inter_0160, 1.60f));
        add(new AdUtil.PriceEntry(R.string.inter_0165, 1.65f));
        add(new AdUtil.PriceEntry(R.string.inter_0170, 1.70f));
        add(new AdUtil.PriceEntry(R.string.inter_0175, 1.75f));
        add(new AdUtil.PriceEntry(R.string.inter_0180, 1.80f));
        add(new AdUtil.PriceEntry(R.string.inter_0185, 1.85f));
        add(new AdUtil.PriceEntry(R.string.inter_0190, 1.90f));
        add(new AdUtil.PriceEntry(R.string.inter_0195, 1.95f));
        add(new AdUtil.PriceEntry(R.string.inter_0200, 2.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0205, 2.05f));
        add(new AdUtil.PriceEntry(R.string.inter_0215, 2.15f));
        add(new AdUtil.PriceEntry(R.string.inter_0225, 2.25f));
        add(new AdUtil.PriceEntry(R.string.inter_0235, 2.35f));
        add(new AdUtil.PriceEntry(R.string.inter_0245, 2.45f));
        add(new AdUtil.PriceEntry(R.string.inter_0255, 2.55f));
        add(new AdUtil.PriceEntry(R.string.inter_0270, 2.70f));
        add(new AdUtil.PriceEntry(R.string.inter_0285, 2.85f));

        add(new AdUtil.PriceEntry(R.string.inter_0300, 3.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0315, 3.15f));
        add(new AdUtil.PriceEntry(R.string.inter_0330, 3.30f));
        add(new AdUtil.PriceEntry(R.string.inter_0345, 3.45f));
        add(new AdUtil.PriceEntry(R.string.inter_0360, 3.60f));
        add(new AdUtil.PriceEntry(R.string.inter_0375, 3.75f));

        add(new AdUtil.PriceEntry(R.string.inter_0400, 4.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0425, 4.25f));
        add(new AdUtil.PriceEntry(R.string.inter_0450, 4.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0475, 4.75f));

        add(new AdUtil.PriceEntry(R.string.inter_0500, 5.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0550, 5.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0600, 6.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0650, 6.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0700, 7.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0750, 7.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0800, 8.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0850, 8.50f));
        add(new AdUtil.PriceEntry(R.string.inter_0900, 9.00f));
        add(new AdUtil.PriceEntry(R.string.inter_0950, 9.50f));

        add(new AdUtil.PriceEntry(R.string.inter_1000, 10.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1050, 10.50f));
        add(new AdUtil.PriceEntry(R.string.inter_1100, 11.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1150, 11.50f));
        add(new AdUtil.PriceEntry(R.string.inter_1200, 12.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1250, 12.50f));
        add(new AdUtil.PriceEntry(R.string.inter_1300, 13.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1350, 13.50f));
        add(new AdUtil.PriceEntry(R.string.inter_1400, 14.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1450, 14.50f));

        add(new AdUtil.PriceEntry(R.string.inter_1500, 15.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1600, 16.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1700, 17.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1800, 18.00f));
        add(new AdUtil.PriceEntry(R.string.inter_1900, 19.00f));

        add(new AdUtil.PriceEntry(R.string.inter_2000, 20.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2100, 21.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2200, 22.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2300, 23.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2400, 24.00f));

        add(new AdUtil.PriceEntry(R.string.inter_2500, 25.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2600, 26.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2700, 27.00f));
        add(new AdUtil.PriceEntry(R.string.inter_2800, 28.00f));

        add(new AdUtil.PriceEntry(R.string.inter_3000, 30.00f));
        add(new AdUtil.PriceEntry(R.string.inter_3200, 32.00f));
        add(new AdUtil.PriceEntry(R.string.inter_3500, 35.00f));
        add(new AdUtil.PriceEntry(R.string.inter_3800, 38.00f));

        add(new AdUtil.PriceEntry(R.string.inter_4200, 42.00f));
        add(new AdUtil.PriceEntry(R.string.inter_4600, 46.00f));
        add(new AdUtil.PriceEntry(R.string.inter_5000, 50.00f));
    }};



    /**
     * The waterfall in use, lowest price first, with the 0.00 floor at position 0; by default it
     * holds the tiers 0.00, 0.60, 1.50, 2.45, 4.00, 6.50, 12.50 and 25.00. Positions are
     * overwritten by updateRemotePrices, and the list is rebuilt after each shown ad.
     */
    public static List<AdUtil.PriceEntry> activePrices = new ArrayList<AdUtil.PriceEntry>() {{
        add(allPrices.get(0));
        add(allPrices.get(13));
        add(allPrices.get(30));
        add(allPrices.get(45));
        add(allPrices.get(55));
        add(allPrices.get(62));
        add(allPrices.get(74));
        add(allPrices.get(89));
    }};


    /**
     * Returns the active unit resource ids in reverse, highest price first, so adIndex 0 requests
     * the most expensive unit; callbacks recover the price at position k as activePrices.get(size
     * - 1 - k).
     */
    public static int[] getActiveIds() {
        int[] res = new int[activePrices.size()];
        for (int i = activePrices.size() - 1; i >= 0; i--) {
            res[activePrices.size() - 1 - i] = activePrices.get(i).adUnitResId;
        }
        return res;
    }


    /**
     * Builds an eight-tier waterfall around the tier that last filled: the 0.00 floor, then tiers
     * spread from a band-dependent minIndex up to centerIndex, then bottomCount tiers from
     * centerIndex towards centerIndex + 7. For centerIndex 45, the upper part is
     * computeRangeIndices(45, 52, 3) = [45, 47, 50] and the lower part is computeRangeIndices(13,
     * 45, 4) = [13, 21, 29, 37]. The result is [0, 13, 21, 29, 37, 45, 47, 50], ascending.
     */
    public static List<AdUtil.PriceEntry> buildPriceList(int centerIndex) {
        List<AdUtil.PriceEntry> priceList = new ArrayList<>();

        int maxIndex = centerIndex + (8-1);
        int bottomCount = 5;
        int minIndex;

        // Low centers, including -1 from indexOfPrice for an unknown entry, simply take the first
        // eight tiers.
        if (centerIndex <= 5) {
            for (int i = 0; i < 8; i++) {
                priceList.add(allPrices.get(i));
            }
            return priceList;
        } else if (centerIndex <= 9) {
            minIndex = 3;
        } else if (centerIndex <= 14) {
            minIndex = 6;
        } else if (centerIndex <= 27) {
            minIndex = 7;
            bottomCount = 4;
        } else if (centerIndex <= 38) {
            minIndex = 11;
            bottomCount = 3;
        } else if (centerIndex <= 50) {
            minIndex = 13;
            bottomCount = 3;
        } else if (centerIndex <= 74) {
            minIndex = 16;
            bottomCount = 3;
        } else if (centerIndex <= 89) {
            minIndex = 21;
            bottomCount = 3;
        } else if (centerIndex <= 96) {
            // Capped so the upper range never passes the last tier, 99; e.g., centerIndex 96 gives
            // [96, 97, 98] above and [30, 47, 63, 80] below.
            minIndex = 30;
            maxIndex = 99;
            bottomCount = 3;
        } else {
            priceList.add(allPrices.get(0));
            priceList.add(allPrices.get(45));
            priceList.add(allPrices.get(62));
            priceList.add(allPrices.get(74));
            priceList.add(allPrices.get(89));
            priceList.add(allPrices.get(97));
            priceList.add(allPrices.get(98));
            priceList.add(allPrices.get(99));
            return priceList;
        }

        // The upper range starts at centerIndex itself, so the tier that filled is always kept in
        // the new list.
        int[] indices = computeRangeIndices(centerIndex, maxIndex, bottomCount);

        // The lower range gets the remaining slots out of seven, since the floor takes the eighth;
        // it stops below centerIndex because computeRangeIndices never reaches max, so no tier
        // repeats.
        int[] indices2 = computeRangeIndices(minIndex, centerIndex, 7 - indices.length);

        // The 0.00 floor always comes first, so the list stays ascending and the floor is the last
        // unit the waterfall tries.
        priceList.add(allPrices.get(0));
        for (int i : indices2) {
            priceList.add(allPrices.get(i));
        }
        for (int i : indices) {
            priceList.add(allPrices.get(i));
        }


        // the lowest prices are replaced by the first entry
        for (int i = 0; i < priceList.size(); i++) {
            if (indexOfPrice(priceList.get(i)) < 3) {
                priceList.set(i, allPrices.get(0));
            }
        }

        return priceList;
    }

    /**
     * Spreads eight indices evenly from 0 to highestCap inclusive; for 13 the step is 13/7 ≈
     * 1.857, and rounding gives [0, 2, 4, 6, 7, 9, 11, 13]. Returns null below 7, where eight
     * distinct indices would not fit.
     */
    public static int[] computeSpacedIndices(int highestCap) {
        if (highestCap >= 7) {
            float dist = highestCap / 7f;
            int[] result = new int[8];
            for (int i = 0; i < 8; i++) {
                float index = i * dist;
                result[i] = Math.round(index);
            }
            return result;
        }
        return null;
    }


    // spreads count indices evenly from min towards max, or returns only min if the range is too small
    public static int[] computeRangeIndices(int min, int max, int count) {
        if (count == 0) {
            return new int[0];
        }

        int options = max - min;

        // With fewer steps than slots the result collapses to just min, so callers can get one
        // entry instead of count.
        if (options < count) {
            return new int[]{min};
        }

        int[] result = new int[count];
        // The step is the range divided by count, so the last index always stays below max; for
        // min 13, max 45 and count 4 the step is 8, giving [13, 21, 29, 37].
        float distance = options / (float) count;
        for (int i = 0; i < count; i++) {
            result[i] = Math.round(i * distance) + min;
        }
        return result;
    }


    /**
     * Holds the start timestamp of a load chain until onAdLoaded replaces it with the elapsed
     * milliseconds for logging; retries after a failure don't reset it, so the duration covers
     * every unit tried.
     */
    public static long loadTime = 0;
    /**
     * Default minimum gap between shows, in seconds, used when no interval has been saved.
     */
    public static long interval = 15;
    public static long lastShowTime = 0;
    /**
     * Failed loads reported with missed impressions; a successful load resets it to 0.
     */
    public static int loadAttempts;
    /**
     * True while a request is in flight; loadAd returns early while it is set. Both load callbacks
     * clear it first, so a retry from onAdFailedToLoad can go through.
     */
    public static boolean loading = false;

    /**
     * Reads the interval saved by saveInterval from the default shared preferences, falling back
     * to the in-memory interval.
     */
    public static long getStoredInterval(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("inter_inter", interval);
    }


    /**
     * Update preferences with new interval
     * The specified interval will be shared across all app
     *
     * @param context
     * @param newInterval interval in seconds
     */
    public static void saveInterval(Context context, long newInterval) {
        interval = newInterval;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("inter_inter", interval);
        editor.apply();
    }

    /**
     * Replaces active tiers position by position with the allPrices entries at the given indices,
     * lowest price first. Indices must be valid allPrices positions and no longer than
     * activePrices; null leaves the list unchanged.
     */
    public static void updateRemotePrices(int[] indices) {
        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                activePrices.set(i, allPrices.get(indices[i]));
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static void loadAd(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Skips the request while another load is running, so overlapping calls don't start a
        // second request.
        if (activityRef.get() == null || loading) {
            return;
        }
        loading = true;

        int[] activeIds = getActiveIds();
        // Falls back to the highest-priced unit when adIndex is outside the current list.
        int adId = activeIds[0];
        if (adIndex >= 0 && adIndex < activeIds.length) {
            adId = activeIds[adIndex];
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activityRef.get(), activityRef.get().getString(adId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        setInterstitialAd(ad);
                        setLoadAttempts(0);
                        // Turns the stored start time into the load duration before it is logged.
                        setLoadTime(System.currentTimeMillis() - getLoadTime());
                        if (activityRef.get() == null) {
                            return;
                        }

                        String adapterName = ad.getResponseInfo().getMediationAdapterClassName();
                        // Uses lastAdIndex, the position this request was sent with, to find the
                        // tier that filled.
                        AdUtil.PriceEntry price = (AdUtil.PriceEntry) getActivePrices().get(
                                getActivePrices().size() - 1 - getLastAdIndex());
                        AdUtil.logAdLoad(activityRef.get(), "inter", price.cpm, activityRef.get().getClass().getSimpleName(), getLastAdIndex(), getLoadTime(), adapterName);

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        if (activityRef.get() == null) {
                            return;
                        }
                        // loadAttempts counts every failure for reporting, while failCount below
                        // counts only the failures that triggered a retry.
                        incrementLoadAttempts();
                        Log.e("AdInterstitial", "interFailCount " + getInterFailCount());
                        if (getInterFailCount() < 8) {
                            AdUtil.PriceEntry price = (AdUtil.PriceEntry) getActivePrices().get(
                                    getActivePrices().size() - 1 - getAdIndex());
                            Log.e("AdInterstitial", "price: " + price.cpm);

                            // Retries the next lower unit unless the failed unit is the 0.00
                            // floor, which is retried only once failCount reaches 7. With eight
                            // tiers starting at adIndex 0, seven failures walk down to the floor.
                            // The floor's failure wraps adIndex to 0 with failCount 8, and the
                            // next failure ends the chain.
                            if (getInterFailCount() >= 7 || !(price.cpm == 0)) {
                                // Wraps with modulo, so after the floor the waterfall restarts at
                                // the highest price.
                                adIndex = (adIndex + 1) % getActiveIdsArray().length;
                                reloadAd(activityRef.get());
                                Log.e("AdInterstitial", "onAdFailedToLoad " + loadAdError.toString());
                                incrementInterFailCount();
                            }

                        }

                    }
                });
        // Remembers the position this request used so the load and show callbacks can price the
        // resulting ad.
        lastAdIndex = adIndex;
    }



    /**
     * Applies the waterfall indices from AdUtil.getInterWaterfall before the first load, then
     * stamps the start time so onAdLoaded can report how long loading took.
     */
    public static void initAndLoad(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        int[] interFirebase = AdUtil.getInterWaterfall(activityRef.get());
        updateRemotePrices(interFirebase);

        loadTime = System.currentTimeMillis();
        AdInterstitial.loadAd(activityRef.get());
    }

    /**
     * Show interstitial ad
     *
     * @param activity The activity to show the ad on
     * @return true if the ad was scheduled to be shown, false if too frequent or no ad available
     */
    public static boolean showIfReady(Activity activity, long intervalSeconds, FullScreenContentCallback callback) {
        // Returns false and starts a load when no ad is ready. Otherwise it shows only if more
        // than intervalSeconds have passed since lastShowTime; e.g., 15 seconds means more than
        // 15000 ms.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null) return false;

        if (interstitialAd == null) {

            // A missed impression is logged only when the interval has passed, so an ad would have
            // been shown had one been loaded; the last argument tells whether any ad has been
            // shown yet.
            if (System.currentTimeMillis() - lastShowTime > intervalSeconds * 1000) {
                AdUtil.logMissedInterImpression(activityRef.get(), activityRef.get().getClass().getSimpleName(), loadAttempts, lastShowTime != 0);
            }

            loadTime = System.currentTimeMillis();
            AdInterstitial.loadAd(activityRef.get());

            return false;
        }

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastShowTime;
        boolean intervalPassed = diff > intervalSeconds * 1000;

        if (intervalPassed) {
            // Set immediately rather than in the show callback, so repeated calls during the
            // splash delay are rejected as too frequent.
            lastShowTime = currentTime;

            // show the splash screen first, then the ad after a short delay
            new Handler().post(() -> showAfterSplash(activityRef, callback));

        } else {
            Log.e("AdInterstitial", "Too frequent ad");
        }

        return intervalPassed;
    }

    public static void tryShowAd(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        // Acts only when AdAppOpen.canShowAd() is false, and then uses the saved interval and no
        // callback.
        if (!AdAppOpen.canShowAd()) {
            showIfReady(activityRef.get(), getStoredInterval(activityRef.get()), null);
        }
    }


    public static void showAdNow(WeakReference<Activity> activityRef, FullScreenContentCallback callback) {
        AdInterstitial.showAd(activityRef.get(), callback);
    }

    /**
     * Opens AdSplashActivity first, then shows the ad 800 ms later on the calling thread's looper.
     * The delayed call still runs if the activity is gone, and showAd then does nothing.
     */
    public static void showAfterSplash(WeakReference<Activity> activityRef, FullScreenContentCallback callback) {
        if (activityRef.get() != null) {
            activityRef.get().startActivity(new Intent(activityRef.get(), AdSplashActivity.class));
        }
        new Handler().postDelayed(() -> showAdNow(activityRef, callback), 800);
    }


    /**
     * Attaches a callback wrapper that forwards to the caller's callback and keeps the waterfall
     * state in step, then shows the ad. Does nothing when no ad is loaded or the activity is gone.
     */
    public static void showAd(final Activity activity, FullScreenContentCallback callback) {

        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (getInterstitialAd() != null && activityRef.get() != null) {
            getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal and failure to show both restart the load timer and request the
                    // next ad, so one can be ready for the next show.
                    lastShowTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                    setLoadTime(System.currentTimeMillis());
                    AdInterstitial.reloadAd(activityRef.get());

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(adError);
                    }
                    // Cleared so showIfReady won't try to show the failed ad again.
                    setInterstitialAd(null);
                    setLoadTime(System.currentTimeMillis());
                    AdInterstitial.reloadAd(activityRef.get());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    lastShowTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onAdShowedFullScreenContent();
                    }
                    String adapterName;
                    // The adapter name is read before the ad reference is cleared below, since
                    // after that there is no ad to read it from.
                    if (getInterstitialAd() != null) {
                        adapterName = getInterstitialAd().getResponseInfo().getMediationAdapterClassName();
                    } else {
                        adapterName = "null";
                    }
                    // Cleared on show so the same ad can't be shown twice; the next load starts on
                    // dismissal.
                    setInterstitialAd(null);

                    if (activityRef.get() == null) {
                        return;
                    }

                    // The price for the impression log is looked up through lastAdIndex, the
                    // position of the request that produced this ad.
                    AdUtil.PriceEntry price = (AdUtil.PriceEntry) getActivePrices().get(getActivePrices().size() - 1 - getLastAdIndex());

                    // rebuild the waterfall around the price of the ad that was shown
                    int openedAdIndex = getActivePrices().size() - 1 - getAdIndex();

                    // When the floor filled, the waterfall is respread from 0 up to the tier in
                    // position 1; e.g., tier 13 gives [0, 2, 4, 6, 7, 9, 11, 13]. If that tier is
                    // below 7, the spread returns null and buildPriceList(0) supplies the first
                    // eight tiers instead.
                    if (getPriceIndex((AdUtil.PriceEntry) getActivePrices().get(openedAdIndex)) == 0) {
                        int[] indices = computeIndices(getPriceIndex((AdUtil.PriceEntry) getActivePrices().get(1)));
                        if (indices != null) {
                            for (int i = 0; i < indices.length; i++) {
                                getActivePrices().set(i, getAllPrices().get(indices[i]));
                            }
                        } else {
                            setActivePrices(buildPriceListFor(getPriceIndex((AdUtil.PriceEntry) getActivePrices().get(openedAdIndex))));
                        }
                    } else {
                        // Any other tier becomes the center of a new list from buildPriceList;
                        // e.g., a 2.45 fill (tier 45) gives tiers [0, 13, 21, 29, 37, 45, 47, 50].
                        setActivePrices(buildPriceListFor(getPriceIndex((AdUtil.PriceEntry) getActivePrices().get(openedAdIndex))));
                    }


                    // Resetting both counters makes the next load start again at the highest price
                    // with the full retry budget.
                    setInterFailCount(0);
                    setAdIndex(0);

                    AdUtil.logAdImpression(activityRef.get(), "inter", price.cpm, activityRef.get().getClass().getSimpleName(), getLastAdIndex(), adapterName, 0L);
                }
            });
            getInterstitialAd().show(activityRef.get());

        }

    }


    // <SETTER>

    public static int getInterFailCount() {
        return failCount;
    }

    public static int setInterFailCount(int interFailCount) {
        AdInterstitial.failCount = interFailCount;
        return AdInterstitial.failCount;
    }

    /**
     * Returns the value from before the increment.
     */
    public static int incrementInterFailCount() {
        return AdInterstitial.failCount++;
    }

    public static void reloadAd(Activity activity) {
        loadAd(activity);
    }

    public static int getAdIndex() {
        return AdInterstitial.adIndex;
    }

    public static int getLastAdIndex() {
        return AdInterstitial.lastAdIndex;
    }

    public static int[] computeIndices(int priceIndex) {
        return computeSpacedIndices(priceIndex);
    }

    public static int setAdIndex(int interAdIndex) {
        AdInterstitial.adIndex = interAdIndex;
        return AdInterstitial.adIndex;
    }

    public static int getPriceIndex(AdUtil.PriceEntry priceEntry) {
        return indexOfPrice(priceEntry);
    }

    public static List buildPriceListFor(int priceIndex) {
        return buildPriceList(priceIndex);
    }

    public static List getActivePrices() {
        return AdInterstitial.activePrices;
    }

    public static List setActivePrices(List interPriceList) {
        AdInterstitial.activePrices = interPriceList;
        return AdInterstitial.activePrices;
    }

    public static List getAllPrices() {
        return AdInterstitial.allPrices;
    }

    public static int[] getActiveIdsArray() {
        return getActiveIds();
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd interstitialAd) {
        AdInterstitial.interstitialAd = interstitialAd;
        return AdInterstitial.interstitialAd;
    }

    public static long setLoadTime(long currentTimeMillis) {
        AdInterstitial.loadTime = currentTimeMillis;
        return loadTime;
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static int setLoadAttempts(int loadAttempts) {
        AdInterstitial.loadAttempts = loadAttempts;
        return loadAttempts;
    }

    /**
     * Returns the value from before the increment.
     */
    public static int incrementLoadAttempts() {
        return AdInterstitial.loadAttempts++;
    }

    public static long getLoadTime() {
        return AdInterstitial.loadTime;
    }

    // </SETTER>


    public static int indexOfPrice(AdUtil.PriceEntry priceEntry) {
        // Linear search by equals that returns the first matching position in allPrices, or -1;
        // active entries are taken from allPrices, so they are found.
        for (int i = 0; i < allPrices.size(); i++) {
            if (allPrices.get(i).equals(priceEntry)) {
                return i;
            }
        }
        return -1;
    }

}
