/*
 * Runs a price-floor waterfall for one cached native ad, with all state held in static fields.
 * loadAndShowAd shows any cached ad at once. When no request is in flight and that ad has had an
 * impression, requestNativeAd asks for the ad unit of the tier at adIdIndex, counted down from the
 * top of selectedAds. A failure moves one tier lower and requests again, until a free tier fails
 * or the eighth failure arrives. A load stores the ad, renders it through attachNativeAdView and
 * populateAdView, and rebuilds selectedAds around the tier that filled.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.common.state.AppStateChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExitAdProvider {

    /**
     * Starts true so the first loadAndShowAd may request; onAdLoaded clears it and onAdImpression
     * sets it again, so a loaded ad with no impression blocks further requests.
     */
    public static boolean adImpressed = true;
    /**
     * False while a request is in flight: requestNativeAd clears it, and it is set back when a
     * load succeeds, when the request is abandoned, or when the failure chain ends.
     */
    public static boolean canLoad = true;
    /**
     * The one cached ad; the load callback replaces it after destroying the previous one, and
     * attachNativeAdView renders it.
     */
    public static UnifiedNativeAd nativeAd = null;

    /**
     * View id of the LinearLayout that receives the ad; loadAndShowAd sets it before each attach.
     */
    public static int containerId;
    /**
     * Layout resource inflated as the UnifiedNativeAdView on each attach.
     */
    public static int layoutId;
    /**
     * ARGB color applied to the headline and body text in populateAdView.
     */
    public static int textColor;

    /**
     * Position counted down from the top of selectedAds: 0 is the last, highest-priced entry and 7
     * is the first, so the tier is selectedAds.get(size - 1 - adIdIndex).
     */
    public static int adIdIndex;
    /**
     * Consecutive failed requests in the current waterfall; reset to 0 after a load or when it
     * reaches 8.
     */
    public static int failCount;

    /**
     * Copy of adIdIndex taken when a request is sent, read by the load and impression callbacks.
     */
    public static int lastRequestedIndex;
    // Price tier of the ad last loaded, for its impression
    public static AdUtil.PriceTier loadedTier;
    /**
     * Holds the request start time in milliseconds until onAdLoaded replaces it with the elapsed
     * load time, e.g. a start at 1000 and a load at 1450 leave 450.
     */
    public static long requestTime;

    /**
     * Image height caps for four display aspect bands; getImageHeight uses index 0 for the
     * shortest screens and index 3 for the tallest.
     */
    public static final int[] imageDimenIds = new int[]{
            R.dimen.admob_native_ad_image_extra_dimen_1,
            R.dimen.admob_native_ad_image_extra_dimen_2,
            R.dimen.admob_native_ad_image_extra_dimen_3,
            R.dimen.admob_native_ad_image_extra_dimen_4
    };

    /**
     * Picks an image height cap in pixels from the display's height-to-width ratio: above about
     * 1.794 it uses imageDimenIds[3], above 1.7718 [2], above 1.6607 [1], otherwise [0]. For
     * example, 1920 by 1080 gives 1.778 and so [2]. getDimension returns a float, which the cast
     * truncates.
     */
    public static int getImageHeight(final AppCompatActivity activity, float aspectRatio) {

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        return (int) (
                aspectRatio > 1.793999999947846 ?
                        weakActivity.get().getResources().getDimension(imageDimenIds[3]) :

                        aspectRatio > 1.7717777f ?
                                weakActivity.get().getResources().getDimension(imageDimenIds[2]) :

                                aspectRatio > 1.6606666f ?
                                        weakActivity.get().getResources().getDimension(imageDimenIds[1]) :

                                        weakActivity.get().getResources().getDimension(imageDimenIds[0])
        );
    }

    /**
     * Tier index passed to the previous buildAdWindow call, or -1 before the first; it decides the
     * window size.
     */
    public static int lastPosition = -1;

    /**
     * All 100 price tiers in ascending price order, index 0 being the free tier at price 0 and
     * index 99 the top at 50; each pairs an ad unit string resource with its price. Other code
     * stores indexes into this list, so inserting or removing entries shifts every stored index
     * and the fixed bounds in buildAdWindow.
     */
    public static final List<AdUtil.PriceTier> priceTiers = new ArrayList<AdUtil.PriceTier>() {{

        add(new AdUtil.PriceTier(R.string.native_0000, 0f));
        add(new AdUtil.PriceTier(R.string.native_0008, .08f));
        add(new AdUtil.PriceTier(R.string.native_0012, .12f));
        add(new AdUtil.PriceTier(R.string.native_0015, .15f));
        add(new AdUtil.PriceTier(R.string.native_0018, .18f));
        add(new AdUtil.PriceTier(R.string.native_0020, .2f));
        add(new AdUtil.PriceTier(R.string.native_0025, .25f));
        add(new AdUtil.PriceTier(R.string.native_0030, .3f));
        add(new AdUtil.PriceTier(R.string.native_0035, .35f));
        add(new AdUtil.PriceTier(R.string.native_0040, .4f));
        add(new AdUtil.PriceTier(R.string.native_0045, .45f));
        add(new AdUtil.PriceTier(R.string.native_0050, .5f));
        add(new AdUtil.PriceTier(R.string.native_0055, .55f));
        add(new AdUtil.PriceTier(R.string.native_0060, .6f));
        add(new AdUtil.PriceTier(R.string.native_0065, .65f));
        add(new AdUtil.PriceTier(R.string.native_0070, .7f));
        add(new AdUtil.PriceTier(R.string.native_0075, .75f));
        add(new AdUtil.PriceTier(R.string.native_0080, .8f));
        add(new AdUtil.PriceTier(R.string.native_0085, .85f));
        add(new AdUtil.PriceTier(R.string.native_0090, .9f));
        add(new AdUtil.PriceTier(R.string.native_0095, .95f));
        add(new AdUtil.PriceTier(R.string.native_0100, 1.0f));
        add(new AdUtil.PriceTier(R.string.native_0110, 1.1f));
        add(new AdUtil.PriceTier(R.string.native_0115, 1.15f));
        add(new AdUtil.PriceTier(R.string.native_0120, 1.2f));
        add(new AdUtil.PriceTier(R.string.native_0125, 1.25f));
        add(new AdUtil.PriceTier(R.string.native_0130, 1.3f));
        add(new AdUtil.PriceTier(R.string.native_0135, 1.35f));
        add(new AdUtil.PriceTier(R.string.native_0140, 1.4f));
        add(new AdUtil.PriceTier(R.string.native_0145, 1.45f));
        add(new AdUtil.PriceTier(R.string.native_0150, 1.5f));
        add(new AdUtil.PriceTier(R.string.native_0155, 1.55f));
        add(new AdUtil.PriceTier(R.string.native_0160, 1.6f));
        add(new AdUtil.PriceTier(R.string.native_0165, 1.65f));
        add(new AdUtil.PriceTier(R.string.native_0170, 1.7f));
        add(new AdUtil.PriceTier(R.string.native_0175, 1.75f));
        add(new AdUtil.PriceTier(R.string.native_0180, 1.8f));
        add(new AdUtil.PriceTier(R.string.native_0185, 1.85f));
        add(new AdUtil.PriceTier(R.string.native_0190, 1.9f));
        add(new AdUtil.PriceTier(R.string.native_0195, 1.95f));
        add(new AdUtil.PriceTier(R.string.native_0200, 2.0f));
        add(new AdUtil.PriceTier(R.string.native_0205, 2.05f));

        add(new AdUtil.PriceTier(R.string.native_0215, 2.15f));
        add(new AdUtil.PriceTier(R.string.native_0225, 2.25f));
        add(new AdUtil.PriceTier(R.string.native_0235, 2.35f));
        add(new AdUtil.PriceTier(R.string.native_0245, 2.45f));
        add(new AdUtil.PriceTier(R.string.native_0255, 2.55f));
        add(new AdUtil.PriceTier(R.string.native_0270, 2.7f));
        add(new AdUtil.PriceTier(R.string.native_0285, 2.85f));

        add(new AdUtil.PriceTier(R.string.native_0300, 3.0f));
        add(new AdUtil.PriceTier(R.string.native_0315, 3.15f));
        add(new AdUtil.PriceTier(R.string.native_0330, 3.3f));
        add(new AdUtil.PriceTier(R.string.native_0345, 3.45f));
        add(new AdUtil.PriceTier(R.string.native_0360, 3.6f));
        add(new AdUtil.PriceTier(R.string.native_0375, 3.75f));

        add(new AdUtil.PriceTier(R.string.native_0400, 4.0f));
        add(new AdUtil.PriceTier(R.string.native_0425, 4.25f));
        add(new AdUtil.PriceTier(R.string.native_0450, 4.5f));
        add(new AdUtil.PriceTier(R.string.native_0475, 4.75f));

        add(new AdUtil.PriceTier(R.string.native_0500, 5f));

        add(new AdUtil.PriceTier(R.string.native_0550, 5.5f));
        add(new AdUtil.PriceTier(R.string.native_0600, 6.0f));
        add(new AdUtil.PriceTier(R.string.native_0650, 6.5f));
        add(new AdUtil.PriceTier(R.string.native_0700, 7.0f));
        add(new AdUtil.PriceTier(R.string.native_0750, 7.5f));
        add(new AdUtil.PriceTier(R.string.native_0800, 8.0f));
        add(new AdUtil.PriceTier(R.string.native_0850, 8.5f));
        add(new AdUtil.PriceTier(R.string.native_0900, 9.0f));
        add(new AdUtil.PriceTier(R.string.native_0950, 9.5f));
        add(new AdUtil.PriceTier(R.string.native_1000, 10.0f));
        add(new AdUtil.PriceTier(R.string.native_1050, 10.5f));
        add(new AdUtil.PriceTier(R.string.native_1100, 11.0f));
        add(new AdUtil.PriceTier(R.string.native_1150, 11.5f));
        add(new AdUtil.PriceTier(R.string.native_1200, 12.0f));
        add(new AdUtil.PriceTier(R.string.native_1250, 12.5f));
        add(new AdUtil.PriceTier(R.string.native_1300, 13.0f));
        add(new AdUtil.PriceTier(R.string.native_1350, 13.5f));
        add(new AdUtil.PriceTier(R.string.native_1400, 14.0f));
        add(new AdUtil.PriceTier(R.string.native_1450, 14.5f));
        add(new AdUtil.PriceTier(R.string.native_1500, 15.0f));
        add(new AdUtil.PriceTier(R.string.native_1600, 16.0f));
        add(new AdUtil.PriceTier(R.string.native_1700, 17.0f));
        add(new AdUtil.PriceTier(R.string.native_1800, 18.0f));
        add(new AdUtil.PriceTier(R.string.native_1900, 19.0f));
        add(new AdUtil.PriceTier(R.string.native_2000, 20.0f));

        add(new AdUtil.PriceTier(R.string.native_2100, 21.0f));
        add(new AdUtil.PriceTier(R.string.native_2200, 22.0f));
        add(new AdUtil.PriceTier(R.string.native_2300, 23.0f));
        add(new AdUtil.PriceTier(R.string.native_2400, 24.0f));
        add(new AdUtil.PriceTier(R.string.native_2500, 25.0f));

        add(new AdUtil.PriceTier(R.string.native_2600, 26.0f));
        add(new AdUtil.PriceTier(R.string.native_2700, 27.0f));
        add(new AdUtil.PriceTier(R.string.native_2800, 28.0f));

        add(new AdUtil.PriceTier(R.string.native_3000, 30.0f));
        add(new AdUtil.PriceTier(R.string.native_3200, 32.0f));
        add(new AdUtil.PriceTier(R.string.native_3500, 35.0f));
        add(new AdUtil.PriceTier(R.string.native_3800, 38.0f));

        add(new AdUtil.PriceTier(R.string.native_4200, 42.0f));
        add(new AdUtil.PriceTier(R.string.native_4600, 46.0f));

        add(new AdUtil.PriceTier(R.string.native_5000, 50.0f));
    }};

    /**
     * The eight tiers of the current waterfall, ascending by price; requests start from the last
     * entry and step toward the first. The code relies on exactly eight entries, since
     * requestNativeAd reads index 7 - adIdIndex.
     */
    public static List<AdUtil.PriceTier> selectedAds = new ArrayList<AdUtil.PriceTier>() {{
        add(priceTiers.get(0));      // free
        add(priceTiers.get(11));     // .5
        add(priceTiers.get(21));     // 1
        add(priceTiers.get(40));     // 2
        add(priceTiers.get(55));     // 4
        add(priceTiers.get(61));     // 6
        add(priceTiers.get(69));     // 10
        add(priceTiers.get(79));     // 15
    }};

    /**
     * Overwrites the first indexes.length entries of selectedAds with priceTiers at the given
     * positions, then logs the resulting prices. indexes may hold at most as many entries as
     * selectedAds, each from 0 to 99, or set or get throws.
     */
    public static void applyTierIndexes(int[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            selectedAds.set(i, priceTiers.get(indexes[i]));
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (AdUtil.PriceTier priceTier : selectedAds) {
            stringBuilder.append(priceTier.price).append(", ");
        }

        Log.e("ExitAdProvider", "remote ad list: " + stringBuilder.toString());
    }

    /**
     * Returns the shared tier list itself, so a caller's changes affect every later lookup.
     */
    public static List getPriceTiers() {
        return priceTiers;
    }

    public static boolean setAdImpressed(boolean adImpressed) {
        return ExitAdProvider.adImpressed = adImpressed;
    }

    public static UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Returns the current list object; rearrangeAdsAfterOpen may swap in a new list, so a
     * reference kept by a caller can stop reflecting the waterfall.
     */
    public static List getSelectedAds() {
        return selectedAds;
    }

    public static int getLastRequestedIndex() {
        return lastRequestedIndex;
    }

    public static long getRequestTime() {
        return requestTime;
    }

    public static long setRequestTime(long requestTime) {
        return ExitAdProvider.requestTime = requestTime;
    }

    public static boolean setCanLoad(boolean canLoad) {
        return ExitAdProvider.canLoad = canLoad;
    }

    /**
     * loadAndShowAd sets this to rerun itself for the same activity; onAdLoaded calls it after
     * setting both request gates, so the rerun attaches the new ad without starting another
     * request.
     */
    public static AdLoadedListener retryCallback;

    public static AdLoadedListener getRetryCallback() {
        return retryCallback;
    }

    public interface AdLoadedListener {
        void onAdLoaded();
    }

    /**
     * Called from onAdLoaded; rebuilds the waterfall around the tier that just filled.
     */
    public static void onNativeAdDisplayed(AppCompatActivity activity) {
        rearrangeAdsAfterOpen(activity);
    }

    /**
     * Called from the loader's failure callback.
     */
    public static void onAdLoadFailed(AppCompatActivity activity, LoadAdError loadAdError) {
        handleLoadFailure(activity, loadAdError);
    }

    /**
     * Linear search using PriceTier.equals; returns the position of the first match in priceTiers,
     * or -1 when none matches.
     */
    public static int indexOfPriceTier(AdUtil.PriceTier priceTier) {
        for (int i = 0; i < priceTiers.size(); i++) {
            if (priceTiers.get(i).equals(priceTier)) {
                return i;
            }
        }
        return -1;
    }

    // Builds the free tier plus seven tiers around the given position.
    public static List<AdUtil.PriceTier> buildAdWindow(int position) {
        // The window size sets how many tiers above the position are kept: 3 when the position
        // differs from the previous call's, and 2 on the first call or a repeat. For example,
        // position 21 on the first call gives tiers 16 to 22, priced 0.75 to 1.1.
        int windowSize =
                position != lastPosition && lastPosition != -1
                        ? 3
                        : 2;

        // Recorded before building so the next call can compare.
        lastPosition = position;

        // This local list shadows the field; the caller assigns it.
        List<AdUtil.PriceTier> selectedAds = new ArrayList<>();
        // The free tier always comes first, so the waterfall ends at price 0.
        selectedAds.add(priceTiers.get(0));

        // Near the top, the window is pinned to the last seven tiers, 93 to 99 (30 to 50), so
        // subList never runs past 100.
        if (position > priceTiers.size() - windowSize) {
            selectedAds.addAll(priceTiers.subList(93, 100));
        } else if (position > 7 - windowSize) {
            if (windowSize == 3) {
                // Keeps four tiers below the position, the position itself and two above.
                selectedAds.addAll(priceTiers.subList(position - 4, position + 3));
            } else if (windowSize == 2) {
                // Keeps five tiers below the position, the position itself and one above.
                selectedAds.addAll(priceTiers.subList(position - 5, position + 2));
            }
        } else {
            // Low positions, including -1 for a tier not found, use the cheapest paid tiers, 1 to
            // 7 (0.08 to 0.3).
            selectedAds.addAll(priceTiers.subList(1, 8));
        }

        return selectedAds;
    }

    /**
     * Spreads eight indexes evenly over 0 to maxIndex by rounding i times maxIndex / 7; for 11 it
     * gives 0, 2, 3, 5, 6, 8, 9, 11. Returns null below 7, where eight distinct indexes cannot
     * fit.
     */
    public static int[] evenlySpacedIndexes(int maxIndex) {
        if (maxIndex < 7) {
            return null;
        }

        int[] indexes = new int[8];
        float step = maxIndex / 7f;

        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = Math.round(i * step);
        }

        return indexes;
    }

    /**
     * Ad unit resource ids of selectedAds in reverse order, so element adIdIndex matches the tier
     * that index selects; handleLoadFailure uses only its length.
     */
    public static int[] getSelectedAdResIds() {
        int[] selectedAdResIds = new int[selectedAds.size()];
        for (int i = selectedAds.size() - 1; i >= 0; i--) {
            selectedAdResIds[selectedAds.size() - 1 - i] = selectedAds.get(i).adUnitResId;
        }
        return selectedAdResIds;
    }

    /**
     * Reloads the waterfall from tier indexes supplied by AdUtil, each shifted down by one and
     * floored at 0 (1 becomes 0, 0 stays 0); nothing changes for ad-free users.
     */
    public static void refreshAdOrder(Activity activity) {
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        if (!AppStateChecker.isAdFree(weakActivity.get())) {
            int[] newTierIndexes = AdUtil.getNativeTierIndexes(weakActivity.get());
            for (int i = 0; i < newTierIndexes.length; i++) {
                newTierIndexes[i] = Math.max(0, newTierIndexes[i] - 1);
            }
            applyTierIndexes(newTierIndexes);
        }
    }

    /**
     * Moves the waterfall one tier down after a failure and requests again; the chain ends when a
     * free tier fails early or the eighth consecutive failure arrives.
     */
    public static void handleLoadFailure(final AppCompatActivity activity, LoadAdError loadAdError) {
        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        // The tier whose request just failed, since adIdIndex has not changed since that request
        // was sent.
        AdUtil.PriceTier adId = selectedAds.get(selectedAds.size() - 1 - adIdIndex);

        Log.e("ExitAdProvider", "price: " + adId.price);
        Log.e("ExitAdProvider", "onAdFailedToLoad " + loadAdError.toString());

        // Trace with the default list when every request fails: the tiers tried are 15, 10, 6, 4,
        // 2, 1, 0.5 and 0. The failure at 0 arrives with failCount 7, so it skips the free-tier
        // stop below and reaches the reset branch.
        if (failCount < 8) {
            // A free tier failing before the seventh failure ends the chain without resetting
            // failCount or adIdIndex; canLoad is set back so a later call may request.
            if (failCount < 7 && adId.price == 0) {
                Log.e("ExitAdProvider", "failed ad, stopped asking");
                canLoad = true;
                return;
            }
            if (++failCount < 8) {
                // The modulo wraps past the first entry back to the highest tier; with eight
                // entries it is 8.
                adIdIndex = (adIdIndex + 1) % getSelectedAdResIds().length;
                // Recurses through the loader: the next failure callback re-enters this method.
                requestNativeAd(weakActivity.get());
            } else {
                // On the eighth failure, requests are allowed again and the next waterfall
                // restarts from the top tier.
                canLoad = true;
                failCount = 0;
                adIdIndex = 0;
            }
        }
    }

    /**
     * Runs after a load: finds the tier that filled, resets the failure chain and rebuilds
     * selectedAds so the next waterfall is centred on that price.
     */
    public static void rearrangeAdsAfterOpen(final AppCompatActivity activity) {

        Log.e("ExitAdProvider", "adIdIndex " + adIdIndex);

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        failCount = 0;

        // Position in selectedAds of the tier that filled, read before adIdIndex is reset.
        int openedAdIndex = selectedAds.size() - 1 - adIdIndex;

        Log.e("ExitAdProvider", "native opened ad: " + selectedAds.get(openedAdIndex).price);

        adIdIndex = 0;

        // When the free tier filled, the new list is spread between free and the second entry's
        // tier. With the default list, entry 1 is tier 11 and the list becomes 0, 0.12, 0.15, 0.2,
        // 0.25, 0.35, 0.4, 0.5.
        if (indexOfPriceTier(selectedAds.get(openedAdIndex)) == 0) {
            int[] tierIndexes = evenlySpacedIndexes(
                    indexOfPriceTier(selectedAds.get(1)));

            // Replaces the entries in place, keeping the same list object.
            if (tierIndexes != null) {
                for (int i = 0; i < tierIndexes.length; i++) {
                    selectedAds.set(i, priceTiers.get(tierIndexes[i]));
                }
            } else {
                // Here the second entry sits below tier 7, so buildAdWindow(0) gives tiers 1 to 7.
                selectedAds = buildAdWindow(
                        indexOfPriceTier(selectedAds.get(openedAdIndex)));
            }
        } else {
            // A paid tier filled, so the list becomes a window around its position.
            selectedAds = buildAdWindow(
                    indexOfPriceTier(selectedAds.get(openedAdIndex)));
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (AdUtil.PriceTier priceTier : selectedAds) {
            stringBuilder.append(priceTier.price).append(", ");
        }

        Log.e("ExitAdProvider", "native opened new ad list: " + stringBuilder.toString());
    }

    /**
     * Renders the cached ad into the container named by containerId, replacing whatever that
     * container held; returns without doing anything when there is no cached ad.
     */
    public static void attachNativeAdView(final AppCompatActivity activity) {
        if (nativeAd == null) {
            return;
        }

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        LinearLayout adContainer =
                weakActivity.get().findViewById(containerId);

        // Inflated without a parent; it is added only if the container exists in the activity's
        // layout.
        UnifiedNativeAdView adView =
                (UnifiedNativeAdView) weakActivity.get().getLayoutInflater()
                        .inflate(layoutId, null);

        populateAdView(weakActivity.get(), nativeAd, adView);

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * Binds the ad's assets to the inflated view's child ids and sizes the media area for the
     * current display; setNativeAd runs last, after every asset view is set.
     */
    public static void populateAdView(final AppCompatActivity activity,
                                      UnifiedNativeAd unifiedNativeAd,
                                      UnifiedNativeAdView unifiedNativeAdView) {

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        Display dp = weakActivity.get().getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        dp.getSize(displaySize);

        // Height over width, e.g. 2340 by 1080 gives about 2.17, which selects the tallest cap.
        float aspectRatio = (float) displaySize.y / displaySize.x;
        int imgHeight = getImageHeight(weakActivity.get(), aspectRatio);

        // These ids must exist in the layout named by layoutId; the casts that follow expect
        // TextViews for headline and body, a Button for the call to action and an ImageView for
        // the icon.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.appinstall_headline));
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.appinstall_media));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.appinstall_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.appinstall_app_icon));

        try {
            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            // The icon is optional, so its drawable is set only when the ad has one.
            if (unifiedNativeAd.getIcon() != null) {
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(
                        unifiedNativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {
        }

        ((TextView) unifiedNativeAdView.getHeadlineView()).setTextColor(textColor);
        ((TextView) unifiedNativeAdView.getBodyView()).setTextColor(textColor);

        // Hands the ad's media content to the media view when the layout has one.
        if (unifiedNativeAdView.getMediaView() != null) {
            unifiedNativeAdView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
        }

        FrameLayout mediaView = unifiedNativeAdView.getMediaView();
        if (mediaView != null) {
            // Media width over height; values at or below 0.1 fall back to the display cap.
            float ratio = unifiedNativeAd.getMediaContent().getAspectRatio();
            int imageHeight;
            if (ratio <= 0.1f) {
                imageHeight = imgHeight;
            } else {
                // Height that fits the media across the full display width, capped; e.g. width
                // 1080 and ratio 1.8 give 600, used unless the cap is lower.
                imageHeight = Math.min((int) (displaySize.x / ratio), imgHeight);
            }
            mediaView.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        }

        // Views for missing optional assets are hidden with INVISIBLE, which keeps their layout
        // space.
        if (unifiedNativeAd.getPrice() == null) {
            View v = unifiedNativeAdView.getPriceView();
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }

        if (unifiedNativeAd.getStore() == null) {
            View v = unifiedNativeAdView.getStoreView();
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }

        if (unifiedNativeAd.getStarRating() == null) {
            View v = unifiedNativeAdView.getStarRatingView();
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }

        // Registers the ad view for impression tracking and click handling.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Shows any cached ad at once, then starts a new waterfall only if no request is in flight and
     * the cached ad has had an impression.
     */
    public static void loadAndShowAd(final AppCompatActivity activity) {

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            return;
        }

        if (!AppStateChecker.isAdFree(weakActivity.get())) {
            // Kept so onAdLoaded can rerun this method and show the new ad in the same activity;
            // if the activity is gone, the rerun gets null and returns early.
            retryCallback = () -> loadAndShowAd(weakActivity.get());

            containerId = R.id.exit_nativeAdContainer;
            layoutId = R.layout.admob_native_ad_app_install_front;

            // The cached ad is shown before any request, so the container is filled while a new ad
            // loads.
            attachNativeAdView(weakActivity.get());

            if (canLoad && adImpressed) {
                Log.e("ExitAdProvider", "requesting new ad");
                // Start time; onAdLoaded turns it into the elapsed load time.
                requestTime = System.currentTimeMillis();
                requestNativeAd(weakActivity.get());
            }
        }
    }

    public static void loadAdWithBlackText(AppCompatActivity activity) {
        // Opaque black in ARGB.
        textColor = 0xFF000000;
        loadAndShowAd(activity);
    }

    public static void loadAdWithTextColor(AppCompatActivity activity, int textColor) {
        ExitAdProvider.textColor = textColor;
        loadAndShowAd(activity);
    }

    /**
     * Sends one request for the tier at adIdIndex, counted from the top of selectedAds; its
     * callbacks drive the rest of the waterfall.
     */
    public static void requestNativeAd(final AppCompatActivity activity) {

        // Cleared first to mark a request in flight; both early returns set it back so loading is
        // not blocked.
        canLoad = false;

        final WeakReference<AppCompatActivity> weakActivity = new WeakReference<>(activity);

        if (weakActivity.get() == null) {
            canLoad = true;
            return;
        }

        if (AppStateChecker.isAdFree(activity)) {
            canLoad = true;
            return;
        }

        // For an eight-entry list, 7 - adIdIndex is the last index minus adIdIndex, so adIdIndex 0
        // asks for the highest floor.
        final AdUtil.PriceTier adId = selectedAds.get(7 - adIdIndex);

        // The impression callback runs after rearrangeAdsAfterOpen has reset adIdIndex to 0, so
        // the callbacks read this copy.
        lastRequestedIndex = adIdIndex;

        AdLoader.Builder builder = new AdLoader.Builder(weakActivity.get(),
                weakActivity.get().getString(adId.adUnitResId));

        // Receives the loaded ad: the previous ad is destroyed before the field is overwritten,
        // and the new one is rendered at once.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = unifiedNativeAd;
            attachNativeAdView(weakActivity.get());
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (weakActivity.get() == null) {
                    return;
                }
                // May start the next request in the waterfall.
                ExitAdProvider.onAdLoadFailed(weakActivity.get(), loadAdError);
            }

            @Override public void onAdImpression() {
                super.onAdImpression();

                // Sets the adImpressed gate again, so the next loadAndShowAd may start a request.
                setAdImpressed(true);

                Log.e("ExitAdProvider", "onAdImpression");

                // Report the impression with the ad's response id.
                String responseId = "null";
                if (getNativeAd() != null && getNativeAd().getResponseInfo() != null) {
                    ResponseInfo responseInfo = getNativeAd().getResponseInfo();
                    responseId = responseInfo.getResponseId();
                }

                // Uses the tier onAdLoaded stored for this ad; selectedAds may have been rebuilt
                // since, so it is not looked up again.
                AdUtil.PriceTier temp = loadedTier;

                AdUtil.logImpression(weakActivity.get(), "native", temp.price,
                        weakActivity.get().getClass().getSimpleName(),
                        getLastRequestedIndex(), responseId, 0);
            }

            @Override public void onAdLoaded() {
                // Turns the stored start time into elapsed milliseconds.
                setRequestTime(System.currentTimeMillis() - getRequestTime());
                // Both gates are set before the retry callback runs, so the loadAndShowAd it
                // triggers attaches the ad but sends no new request.
                setAdImpressed(false);
                setCanLoad(true);

                // Reruns loadAndShowAd for the activity that asked, rendering the new ad.
                if (getRetryCallback() != null) {
                    getRetryCallback().onAdLoaded();
                }

                if (weakActivity.get() == null) {
                    return;
                }

                // Report the load with the ad's response id.
                String responseId = "null";
                if (getNativeAd() != null && getNativeAd().getResponseInfo() != null) {
                    ResponseInfo responseInfo = getNativeAd().getResponseInfo();
                    responseId = responseInfo.getResponseId();
                }

                // Must be read before onNativeAdDisplayed rebuilds selectedAds, while the list
                // still matches lastRequestedIndex; the impression callback uses the stored tier.
                AdUtil.PriceTier temp = loadedTier = (AdUtil.PriceTier) getSelectedAds()
                        .get(getSelectedAds().size() - 1 - getLastRequestedIndex());

                // Rebuilds the waterfall around this tier and resets adIdIndex and failCount.
                onNativeAdDisplayed(weakActivity.get());

                AdUtil.logAdLoaded(weakActivity.get(), "native", temp.price,
                        weakActivity.get().getClass().getSimpleName(),
                        getLastRequestedIndex(),
                        getRequestTime(), responseId);
            }
        });

        AdLoader adLoader = builder.build();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        adRequestBuilder.addNetworkExtrasBundle(FacebookAdapter.class, null);
        AdRequest adRequest = adRequestBuilder.build();

        // Sends the request; results arrive through the callbacks registered above.
        adLoader.loadAd(adRequest);
    }
}
