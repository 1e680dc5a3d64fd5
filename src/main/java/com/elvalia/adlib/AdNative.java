/*
 * Loads AdMob native ads into a container inside an activity and re-requests them while the
 * activity lives. init registers the object as a lifecycle observer, reads the remote waterfall,
 * works out the largest media height for the screen, resolves the fallback ad unit ids and fires
 * the first request through requestNativeAd. A loaded ad is either shown through showNativeAd and
 * populateAdView or handed to the fallback callback. onAdFailed steps down the ids, and onAdLoaded
 * calls refreshAdList to rebuild the price list. The shared handler runs the delayed refresh,
 * retry and visibility tasks, and onDestroy cancels them.
 */
package com.elvalia.adlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.elvalia.ads.FanLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdNative implements LifecycleObserver {
    /**
     * Four height dimens per ad style, indexed by calculateMaxHeight from the lowest screen-ratio
     * band (0) to the tallest (3); init picks one of the three arrays into dimenResIds.
     */
    public static final int[] imageBackDimens = {R.dimen.admob_native_ad_image_extra_dimen_1_back, R.dimen.admob_native_ad_image_extra_dimen_2_back, R.dimen.admob_native_ad_image_extra_dimen_3_back, R.dimen.admob_native_ad_image_extra_dimen_4_back};
    public static final int[] imageExtraDimens = {R.dimen.admob_native_ad_image_extra_dimen_1, R.dimen.admob_native_ad_image_extra_dimen_2, R.dimen.admob_native_ad_image_extra_dimen_3, R.dimen.admob_native_ad_image_extra_dimen_4};
    public static final int[] imageSmallDimens = {R.dimen.admob_native_ad_image_small_dimen_1, R.dimen.admob_native_ad_image_small_dimen_2, R.dimen.admob_native_ad_image_small_dimen_3, R.dimen.admob_native_ad_image_small_dimen_4};
    public static int defaultPeriod = 12;
    /**
     * Default and in-memory copy of the Facebook timeout period; getFanPeriod falls back to it
     * when no "fan_period" preference exists, and startFanTimeout waits period * 500 ms (12 gives
     * 6000 ms).
     */
    public static int fanPeriod = 12;
    /**
     * Eight default front ids; getFrontIdsForGroup copies them and replaces only the first two for
     * an assigned test group.
     */
    public static final int[] frontIds = {R.string.admob_native_front_highest, R.string.admob_native_front_high, R.string.admob_native_front_manual_hm, R.string.admob_native_front_manual_hm2, R.string.admob_native_front_mid, R.string.admob_native_front_manual_ml, R.string.admob_native_front_manual_ml2, R.string.admob_native_front_low};
    /**
     * Seven per-day pairs (highest, high) for each group, indexed by AdUtil.getDayIndex, which
     * must therefore return 0 to 6.
     */
    public static final int[][] groupAFrontIds = {new int[]{R.string.native_front_day_test_a_1_highest, R.string.native_front_day_test_a_1_high}, new int[]{R.string.native_front_day_test_a_2_highest, R.string.native_front_day_test_a_2_high}, new int[]{R.string.native_front_day_test_a_3_highest, R.string.native_front_day_test_a_3_high}, new int[]{R.string.native_front_day_test_a_4_highest, R.string.native_front_day_test_a_4_high}, new int[]{R.string.native_front_day_test_a_5_highest, R.string.native_front_day_test_a_5_high}, new int[]{R.string.native_front_day_test_a_6_highest, R.string.native_front_day_test_a_6_high}, new int[]{R.string.native_front_day_test_a_7_highest, R.string.native_front_day_test_a_7_high}};
    public static final int[][] groupBFrontIds = {new int[]{R.string.native_front_day_test_b_1_highest, R.string.native_front_day_test_b_1_high}, new int[]{R.string.native_front_day_test_b_2_highest, R.string.native_front_day_test_b_2_high}, new int[]{R.string.native_front_day_test_b_3_highest, R.string.native_front_day_test_b_3_high}, new int[]{R.string.native_front_day_test_b_4_highest, R.string.native_front_day_test_b_4_high}, new int[]{R.string.native_front_day_test_b_5_highest, R.string.native_front_day_test_b_5_high}, new int[]{R.string.native_front_day_test_b_6_highest, R.string.native_front_day_test_b_6_high}, new int[]{R.string.native_front_day_test_b_7_highest, R.string.native_front_day_test_b_7_high}};
    public static final int[][] groupCFrontIds = {new int[]{R.string.native_front_day_test_c_1_highest, R.string.native_front_day_test_c_1_high}, new int[]{R.string.native_front_day_test_c_2_highest, R.string.native_front_day_test_c_2_high}, new int[]{R.string.native_front_day_test_c_3_highest, R.string.native_front_day_test_c_3_high}, new int[]{R.string.native_front_day_test_c_4_highest, R.string.native_front_day_test_c_4_high}, new int[]{R.string.native_front_day_test_c_5_highest, R.string.native_front_day_test_c_5_high}, new int[]{R.string.native_front_day_test_c_6_highest, R.string.native_front_day_test_c_6_high}, new int[]{R.string.native_front_day_test_c_7_highest, R.string.native_front_day_test_c_7_high}};
    /**
     * Called when a non-back ad loads, instead of showing it.
     */
    public FallbackCallback fallbackCallback;
    /**
     * Notified of every load and failure, before the activity-alive check in the listener.
     */
    public NativeAdCallback loadCallback;
    /**
     * Ad unit strings resolved in init; requests use them only when remoteEnabled is false.
     */
    public String[] adUnitIds;
    /**
     * Looked up as a LinearLayout in showNativeAd and emptied before the new ad view is added.
     */
    public int containerId;
    public int[] dimenResIds;
    /**
     * Set in showNativeAd from the response info; startFanTimeout only acts when it contains
     * "facebook".
     */
    public String mediationAdapterName = null;
    /**
     * The one ad held at a time; the previous one is destroyed when a new ad arrives and on
     * ON_DESTROY.
     */
    public NativeAd nativeBackAd;
    /**
     * Assigned at the end of init, after the first request has been fired; it reloads as a back ad
     * and captures only a weak reference to the activity.
     */
    public Runnable refreshTask;
    /**
     * Copy of adIdIndex taken when a request starts, so the load and impression callbacks map back
     * to the entry that was asked for.
     */
    public int requestIndex;
    /**
     * Holds a start timestamp until onAdLoaded, which overwrites it with the elapsed load time in
     * milliseconds.
     */
    public long requestStartTime;
    /**
     * The value 197 keeps the layout's own text colours; any other value is applied to headline
     * and body.
     */
    public int textColor;
    public final int layoutId;
    /**
     * Upper bound in pixels for the media view height, computed once in init.
     */
    public int maxHeight;
    public boolean hasSoftKeys = false;
    /**
     * Starts at construction time, so onResume does not force a refresh within the first hour even
     * before any ad has loaded.
     */
    public long lastLoadedTime = System.currentTimeMillis();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    public final Handler handler = new Handler();
    /**
     * True selects the price-floor waterfall in activeAds; false cycles through adUnitIds.
     */
    public boolean remoteEnabled = true;
    /**
     * Counts failovers since the last success; refreshAdList resets it in remote mode.
     */
    public int failCount = 0;
    /**
     * Offset counted from the top of activeAds (0 is the highest floor) in remote mode, or a plain
     * index into adUnitIds otherwise.
     */
    public int adIdIndex = 0;
    /**
     * Limits the 15-second delayed retries: one is scheduled only while this is below 2.
     */
    public int retryCount = 0;
    /**
     * allAds position last passed to buildAdList; -1 before the first call.
     */
    public int lastPosition = -1;
    // Price floor of the ad last loaded, for its impression
    public AdUtil.PriceEntry loadedAd;
    /**
     * One hundred floors in ascending cpm order, from 0.0 at index 0 to 50.0 at index 99;
     * buildAdList and computeIndices rely on this order.
     */
    public final List<AdUtil.PriceEntry> allAds = new ArrayList<AdUtil.PriceEntry>() {
        {
            add(new AdUtil.PriceEntry(R.string.native_0000, 0.0f));
            add(new AdUtil.PriceEntry(R.string.native_0008, 0.08f));
            add(new AdUtil.PriceEntry(R.string.native_0012, 0.12f));
            add(new AdUtil.PriceEntry(R.string.native_0015, 0.15f));
            add(new AdUtil.PriceEntry(R.string.native_0018, 0.18f));
            add(new AdUtil.PriceEntry(R.string.native_0020, 0.2f));
            add(new AdUtil.PriceEntry(R.string.native_0025, 0.25f));
            add(new AdUtil.PriceEntry(R.string.native_0030, 0.3f));
            add(new AdUtil.PriceEntry(R.string.native_0035, 0.35f));
            add(new AdUtil.PriceEntry(R.string.native_0040, 0.4f));
            add(new AdUtil.PriceEntry(R.string.native_0045, 0.45f));
            add(new AdUtil.PriceEntry(R.string.native_0050, 0.5f));
            add(new AdUtil.PriceEntry(R.string.native_0055, 0.55f));
            add(new AdUtil.PriceEntry(R.string.native_0060, 0.6f));
            add(new AdUtil.PriceEntry(R.string.native_0065, 0.65f));
            add(new AdUtil.PriceEntry(R.string.native_0070, 0.7f));
            add(new AdUtil.PriceEntry(R.string.native_0075, 0.75f));
            add(new AdUtil.PriceEntry(R.string.native_0080, 0.8f));
            add(new AdUtil.PriceEntry(R.string.native_0085, 0.85f));
            add(new AdUtil.PriceEntry(R.string.native_0090, 0.9f));
            add(new AdUtil.PriceEntry(R.string.native_0095, 0.95f));
            add(new AdUtil.PriceEntry(R.string.native_0100, 1.0f));
            add(new AdUtil.PriceEntry(R.string.native_0110, 1.1f));
            add(new AdUtil.PriceEntry(R.string.native_0115, 1.15f));
            add(new AdUtil.PriceEntry(R.string.native_0120, 1.2f));
            add(new AdUtil.PriceEntry(R.string.native_0125, 1.25f));
            add(new AdUtil.PriceEntry(R.string.native_0130, 1.3f));
            add(new AdUtil.PriceEntry(R.string.native_0135, 1.35f));
            add(new AdUtil.PriceEntry(R.string.native_0140, 1.4f));
            add(new AdUtil.PriceEntry(R.string.native_0145, 1.45f));
            add(new AdUtil.PriceEntry(R.string.native_0150, 1.5f));
            add(new AdUtil.PriceEntry(R.string.native_0155, 1.55f));
            add(new AdUtil.PriceEntry(R.string.native_0160, 1.6f));
            add(new AdUtil.PriceEntry(R.string.native_0165, 1.65f));
            add(new AdUtil.PriceEntry(R.string.native_0170, 1.7f));
            add(new AdUtil.PriceEntry(R.string.native_0175, 1.75f));
            add(new AdUtil.PriceEntry(R.string.native_0180, 1.8f));
            add(new AdUtil.PriceEntry(R.string.native_0185, 1.85f));
            add(new AdUtil.PriceEntry(R.string.native_0190, 1.9f));
            add(new AdUtil.PriceEntry(R.string.native_0195, 1.95f));
            add(new AdUtil.PriceEntry(R.string.native_0200, 2.0f));
            add(new AdUtil.PriceEntry(R.string.native_0205, 2.05f));
            add(new AdUtil.PriceEntry(R.string.native_0215, 2.15f));
            add(new AdUtil.PriceEntry(R.string.native_0225, 2.25f));
            add(new AdUtil.PriceEntry(R.string.native_0235, 2.35f));
            add(new AdUtil.PriceEntry(R.string.native_0245, 2.45f));
            add(new AdUtil.PriceEntry(R.string.native_0255, 2.55f));
            add(new AdUtil.PriceEntry(R.string.native_0270, 2.7f));
            add(new AdUtil.PriceEntry(R.string.native_0285, 2.85f));
            add(new AdUtil.PriceEntry(R.string.native_0300, 3.0f));
            add(new AdUtil.PriceEntry(R.string.native_0315, 3.15f));
            add(new AdUtil.PriceEntry(R.string.native_0330, 3.3f));
            add(new AdUtil.PriceEntry(R.string.native_0345, 3.45f));
            add(new AdUtil.PriceEntry(R.string.native_0360, 3.6f));
            add(new AdUtil.PriceEntry(R.string.native_0375, 3.75f));
            add(new AdUtil.PriceEntry(R.string.native_0400, 4.0f));
            add(new AdUtil.PriceEntry(R.string.native_0425, 4.25f));
            add(new AdUtil.PriceEntry(R.string.native_0450, 4.5f));
            add(new AdUtil.PriceEntry(R.string.native_0475, 4.75f));
            add(new AdUtil.PriceEntry(R.string.native_0500, 5.0f));
            add(new AdUtil.PriceEntry(R.string.native_0550, 5.5f));
            add(new AdUtil.PriceEntry(R.string.native_0600, 6.0f));
            add(new AdUtil.PriceEntry(R.string.native_0650, 6.5f));
            add(new AdUtil.PriceEntry(R.string.native_0700, 7.0f));
            add(new AdUtil.PriceEntry(R.string.native_0750, 7.5f));
            add(new AdUtil.PriceEntry(R.string.native_0800, 8.0f));
            add(new AdUtil.PriceEntry(R.string.native_0850, 8.5f));
            add(new AdUtil.PriceEntry(R.string.native_0900, 9.0f));
            add(new AdUtil.PriceEntry(R.string.native_0950, 9.5f));
            add(new AdUtil.PriceEntry(R.string.native_1000, 10.0f));
            add(new AdUtil.PriceEntry(R.string.native_1050, 10.5f));
            add(new AdUtil.PriceEntry(R.string.native_1100, 11.0f));
            add(new AdUtil.PriceEntry(R.string.native_1150, 11.5f));
            add(new AdUtil.PriceEntry(R.string.native_1200, 12.0f));
            add(new AdUtil.PriceEntry(R.string.native_1250, 12.5f));
            add(new AdUtil.PriceEntry(R.string.native_1300, 13.0f));
            add(new AdUtil.PriceEntry(R.string.native_1350, 13.5f));
            add(new AdUtil.PriceEntry(R.string.native_1400, 14.0f));
            add(new AdUtil.PriceEntry(R.string.native_1450, 14.5f));
            add(new AdUtil.PriceEntry(R.string.native_1500, 15.0f));
            add(new AdUtil.PriceEntry(R.string.native_1600, 16.0f));
            add(new AdUtil.PriceEntry(R.string.native_1700, 17.0f));
            add(new AdUtil.PriceEntry(R.string.native_1800, 18.0f));
            add(new AdUtil.PriceEntry(R.string.native_1900, 19.0f));
            add(new AdUtil.PriceEntry(R.string.native_2000, 20.0f));
            add(new AdUtil.PriceEntry(R.string.native_2100, 21.0f));
            add(new AdUtil.PriceEntry(R.string.native_2200, 22.0f));
            add(new AdUtil.PriceEntry(R.string.native_2300, 23.0f));
            add(new AdUtil.PriceEntry(R.string.native_2400, 24.0f));
            add(new AdUtil.PriceEntry(R.string.native_2500, 25.0f));
            add(new AdUtil.PriceEntry(R.string.native_2600, 26.0f));
            add(new AdUtil.PriceEntry(R.string.native_2700, 27.0f));
            add(new AdUtil.PriceEntry(R.string.native_2800, 28.0f));
            add(new AdUtil.PriceEntry(R.string.native_3000, 30.0f));
            add(new AdUtil.PriceEntry(R.string.native_3200, 32.0f));
            add(new AdUtil.PriceEntry(R.string.native_3500, 35.0f));
            add(new AdUtil.PriceEntry(R.string.native_3800, 38.0f));
            add(new AdUtil.PriceEntry(R.string.native_4200, 42.0f));
            add(new AdUtil.PriceEntry(R.string.native_4600, 46.0f));
            add(new AdUtil.PriceEntry(R.string.native_5000, 50.0f));
        }
    };
    // Current waterfall of eight price floors; requests start from the last (highest) entry.
    public List<AdUtil.PriceEntry> activeAds = new ArrayList<AdUtil.PriceEntry>() {
        {
            // The defaults take allAds positions 0, 11, 21, 40, 55, 61, 69 and 79, giving floors
            // 0, 0.5, 1.0, 2.0, 4.0, 6.0, 10.0 and 15.0; init then overwrites them through
            // updateAdList. Entries are the same objects as in allAds, so indexOfAd can find them.
            add(AdNative.this.allAds.get(0));
            add(AdNative.this.allAds.get(11));
            add(AdNative.this.allAds.get(21));
            add(AdNative.this.allAds.get(40));
            add(AdNative.this.allAds.get(55));
            add(AdNative.this.allAds.get(61));
            add(AdNative.this.allAds.get(69));
            add(AdNative.this.allAds.get(79));
        }
    };

    /**
     * textColor and layoutId are set before init because init fires the first request, whose
     * callbacks populate the view with them.
     */
    public AdNative(AppCompatActivity activity, int[] adsArray, int containerId, int layoutId, boolean isBackAd, int textColor) {
        this.textColor = textColor;
        this.layoutId = layoutId;
        init(activity, adsArray, containerId, isBackAd, false, true);
    }

    public interface FallbackCallback {
        void onFallback();
    }

    /**
     * Clears every task posted on the shared handler: refreshes, retries and visibility polls.
     * This stops them reaching the activity after it is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NativeAd nativeAd = this.nativeBackAd;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // A refresh is forced on resume only when more than 60 minutes have passed since the last
        // load.
        if (System.currentTimeMillis() - this.lastLoadedTime > TimeUnit.MINUTES.toMillis(60L)) {
            this.handler.post(this.refreshTask);
        }
    }

    public interface NativeAdCallback {
        void onAdFailed();

        void onAdLoaded();
    }

    /**
     * Updates both the static value and the "fan_period" preference, so later getFanPeriod calls
     * see it whichever source they read.
     */
    public static void setFanPeriod(Context context, int period) {
        fanPeriod = period;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("fan_period", period);
        editor.apply();
    }

    public static int getFanPeriod(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("fan_period", fanPeriod);
    }

    /**
     * The order matters: dimenResIds and hasSoftKeys must be set before calculateMaxHeight, and
     * adUnitIds before loadAd. isSmallAd is checked after isBackAd, so it wins when both are true.
     */
    public final void init(AppCompatActivity activity, int[] adsArray, int containerId, boolean isBackAd, boolean isSmallAd, boolean shouldLoad) {
        activity.getLifecycle().addObserver(this);
        // The reference is taken from a live parameter, so get() is non-null here; later tasks
        // that capture it return early once the activity has been collected.
        final WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        this.remoteEnabled = AdUtil.isNativeNew((Context) activityWeakReference.get());
        // Replaces the default waterfall with the remotely configured allAds positions.
        updateAdList(AdUtil.getNativeWaterfall((Context) activityWeakReference.get()));
        Display display = ((AppCompatActivity) activityWeakReference.get()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.containerId = containerId;
        int width = size.x;
        int height = size.y;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences((Context) activityWeakReference.get());
        // Navigation-bar detection runs once per install and is cached under
        // "hasSoftKeyChecked"/"hasSoftKeys"; later launches read the stored result.
        boolean hasSoftKeysChecked = sp.getBoolean("hasSoftKeyChecked", false);
        if (hasSoftKeysChecked) {
            this.hasSoftKeys = sp.getBoolean("hasSoftKeys", true);
            Log.e("AdNative", "from prefs hasSoftKeys " + this.hasSoftKeys);
        } else {
            SharedPreferences.Editor editor = sp.edit();
            this.hasSoftKeys = hasNavigationBar(display);
            editor.putBoolean("hasSoftKeyChecked", true);
            editor.putBoolean("hasSoftKeys", this.hasSoftKeys);
            editor.apply();
        }
        this.dimenResIds = imageExtraDimens;
        if (isBackAd) {
            this.dimenResIds = imageBackDimens;
        }
        if (isSmallAd) {
            this.dimenResIds = imageSmallDimens;
        }
        // Height over width, so portrait 1080x2160 gives 2.0, which falls in the tallest band of
        // calculateMaxHeight.
        float screenRatio = (height * 1.0f) / width;
        Log.e("AdNative", "screenRatio " + screenRatio);
        Log.e("AdNative", "hasSoftKeys " + this.hasSoftKeys);
        this.maxHeight = calculateMaxHeight((AppCompatActivity) activityWeakReference.get(), screenRatio, isBackAd);
        Log.e("AdNative", "max height " + this.maxHeight);
        this.adUnitIds = new String[adsArray.length];
        for (int i = 0; i < adsArray.length; i++) {
            this.adUnitIds[i] = ((AppCompatActivity) activityWeakReference.get()).getString(adsArray[i]);
        }
        // Marks the request start so onAdLoaded can turn it into a duration.
        this.requestStartTime = System.currentTimeMillis();
        loadAd((AppCompatActivity) activityWeakReference.get(), isBackAd);
        // Each refresh restarts the timer and reloads as a back ad, starting from the current
        // adIdIndex.
        this.refreshTask = () -> {
            this.requestStartTime = System.currentTimeMillis();
            loadAdInitial((AppCompatActivity) activityWeakReference.get());
        };
    }

    /**
     * Reports a navigation bar when the real display size exceeds the area given to the app in
     * either dimension. For example, real 1080x2340 against app 1080x2214 returns true.
     */
    public static boolean hasNavigationBar(Display display) {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
    }

    /**
     * Polls every 500 ms until the ad view is actually visible and then starts the Facebook
     * timeout. It keeps polling while the view is attached but hidden, and stops once it is
     * detached.
     */
    public void scheduleCheckVisibility(final View nativeView) {
        this.handler.postDelayed(() -> {
            if (nativeView.isShown()) {
                startFanTimeout(nativeView);
            } else if (nativeView.isAttachedToWindow()) {
                scheduleCheckVisibility(nativeView);
            }
        }, 500L);
    }

    /**
     * Chooses the next request after a failure, in one of two modes. In fixed mode it cycles
     * adUnitIds for up to eight immediate failovers. In price mode it walks activeAds downward
     * from the failed floor.
     */
    public void onAdFailed(AppCompatActivity activity, LoadAdError adError, final boolean isBackAd) {
        final WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        Log.e("AdNative", "nativeFailCount " + this.failCount);
        if (!this.remoteEnabled) {
            Log.e("AdNative", "onAdFailedToLoad " + adError.toString());
            // After the eighth immediate failover, the index and counter reset and one retry from
            // the first id is scheduled 15 seconds later, at most twice overall.
            if (this.failCount < 8) {
                this.adIdIndex = (this.adIdIndex + 1) % this.adUnitIds.length;
                requestNativeAd((AppCompatActivity) activityWeakReference.get(), isBackAd);
                this.failCount++;
            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                this.adIdIndex = 0;
                this.failCount = 0;
                int retries = this.retryCount;
                if (retries < 2) {
                    this.retryCount = retries + 1;
                    this.handler.postDelayed(() -> requestNativeAd((AppCompatActivity) activityWeakReference.get(), isBackAd), 15000L);
                }
            }
        } else {
            // The entry that just failed, counted from the top. From the default list at index 0
            // the walk goes 15.0, 10.0, 6.0, 4.0, 2.0, 1.0, 0.5 and then 0.0, with failCount
            // reaching 7 as the zero floor is requested.
            AdUtil.PriceEntry adModel = this.activeAds.get((this.activeAds.size() - 1) - this.adIdIndex);
            Log.e("AdNative", "price: " + adModel.cpm);
            Log.e("AdNative", "onAdFailedToLoad " + adError.toString());
            if (this.failCount < 7) {
                // A failure on the zero floor before seven failovers ends the walk with no retry;
                // this happens when the walk started part-way down the list.
                if (adModel.cpm == 0.0f) {
                    Log.e("AdNative", "failed ad, stopped asking");
                    return;
                }
                this.failCount++;
                if (this.failCount < 8) {
                    // The modulus is the activeAds size, so an index past the bottom wraps to the
                    // highest floor.
                    this.adIdIndex = (this.adIdIndex + 1) % getActiveAdIds().length;
                    requestNativeAd((AppCompatActivity) activityWeakReference.get(), isBackAd);
                }
            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                // Once seven failovers have been made, retries stay on the bottom entry (index 7
                // maps to activeAds[0], the zero floor). failCount is not reset here, so each
                // further failure comes back to this branch until retryCount reaches 2.
                this.adIdIndex = 7;
                int retries = this.retryCount;
                if (retries < 2) {
                    this.retryCount = retries + 1;
                    if (this.handler != null) {
                        this.handler.postDelayed(() -> requestNativeAd((AppCompatActivity) activityWeakReference.get(), isBackAd), 15000L);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the price waterfall after a successful load, in remote mode only. It uses the entry
     * at adIdIndex as the one that just loaded.
     */
    public void refreshAdList(AppCompatActivity activity) {
        Log.e("AdNative", "adIdIndex " + this.adIdIndex);
        if (new WeakReference<>(activity).get() == null) {
            return;
        }
        if (this.remoteEnabled) {
            this.failCount = 0;
            int adIndex = (this.activeAds.size() - 1) - this.adIdIndex;
            Log.e("AdNative", "native opened ad: " + this.activeAds.get(adIndex).cpm);
            // When the zero floor filled, the list is spread downward between 0 and the
            // second-lowest floor. With the defaults, that floor is allAds[11] (0.5), and
            // computeIndices gives positions 0,2,3,5,6,8,9,11, which are floors 0, 0.12, 0.15,
            // 0.2, 0.25, 0.35, 0.4 and 0.5.
            if (indexOfAd(this.activeAds.get(adIndex)) == 0) {
                int[] indices = computeIndices(indexOfAd(this.activeAds.get(1)));
                if (indices != null) {
                    for (int i = 0; i < indices.length; i++) {
                        this.activeAds.set(i, this.allAds.get(indices[i]));
                    }
                } else {
                    // Reached when the second-lowest floor sits below allAds position 7.
                    // buildAdList(0) then gives floors 0 and 0.08 to 0.3.
                    this.activeAds = buildAdList(indexOfAd(this.activeAds.get(adIndex)));
                }
            } else {
                // A paid floor filled, so the list is re-centred on its allAds position.
                this.activeAds = buildAdList(indexOfAd(this.activeAds.get(adIndex)));
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (AdUtil.PriceEntry ad : this.activeAds) {
                stringBuilder.append(ad.cpm);
                stringBuilder.append(", ");
            }
            Log.e("AdNative", "native opened new ad list: " + stringBuilder.toString());
        }
    }

    /**
     * Runs only for ads served through the Facebook adapter whose view holds a FanLinearLayout. It
     * sets fanTimeoutActive and clears it after getFanPeriod * 500 ms.
     */
    public void startFanTimeout(final View nativeForFan) {
        String adapterName;
        if (nativeForFan == null || (adapterName = this.mediationAdapterName) == null || !adapterName.toLowerCase().contains("facebook")) {
            return;
        }
        final FanLinearLayout fanLinearLayout = nativeForFan.findViewById(R.id.fanlinearlayout);
        if (fanLinearLayout == null) {
            return;
        }
        fanLinearLayout.fanTimeoutActive = true;
        // Posted on a new Handler rather than the shared one, so onDestroy does not cancel it.
        new Handler().postDelayed(() -> onFanTimeout(fanLinearLayout, nativeForFan), getFanPeriod(nativeForFan.getContext()) * 500);
    }

    public static void onFanTimeout(FanLinearLayout view, View nativeView) {
        view.fanTimeoutActive = false;
        Log.e("AdNative", "FAN_TIMEOUT " + getFanPeriod(nativeView.getContext()));
    }

    public void showNativeAd(AppCompatActivity activity) {
        NativeAd nativeAd = this.nativeBackAd;
        if (nativeAd == null) {
            return;
        }
        WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        // Inflated without a parent; it is attached only if the container is found below.
        final NativeAdView adView = (NativeAdView) ((AppCompatActivity) activityWeakReference.get()).getLayoutInflater().inflate(this.layoutId, null);
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            // Recorded here so startFanTimeout, reached later through the visibility poll, can
            // check the serving adapter.
            this.mediationAdapterName = this.nativeBackAd.getResponseInfo().getMediationAdapterClassName();
            Log.e("AdNative", "     unified.getMediationAdapterClassName() " + this.mediationAdapterName);
        }
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("AdNative", "is shown" + adView.isShown());
                // The listener removes itself on the first layout pass, so visibility polling
                // starts once per shown ad.
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                AdNative.this.scheduleCheckVisibility(adView);
            }
        });
        populateAdView((AppCompatActivity) activityWeakReference.get(), this.nativeBackAd, adView);
        LinearLayout container = ((AppCompatActivity) activityWeakReference.get()).findViewById(this.containerId);
        // If the container id is not in the activity, the populated view is never attached, and
        // the visibility poll stops at its first check.
        if (container != null) {
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /**
     * Binds the asset views and sizes the media to the screen width, capped at maxHeight.
     */
    public final void populateAdView(AppCompatActivity activity, NativeAd nativeAd, NativeAdView adView) {
        WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        Display display = ((AppCompatActivity) activityWeakReference.get()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        // A missing or wrongly typed asset view throws here; the catch skips the rest of this
        // block, and binding carries on below.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {
        }
        if (this.textColor != 197) {
            ((TextView) adView.getHeadlineView()).setTextColor(this.textColor);
            ((TextView) adView.getBodyView()).setTextColor(this.textColor);
        }
        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        if (adView.getMediaView() != null) {
            float mediaContentAspectRatio = nativeAd.getMediaContent().getAspectRatio();
            // The aspect ratio is width over height, so a 1080 px wide screen and ratio 1.91 give
            // 565 px, capped at maxHeight. A ratio of 0.1 or less, including an unknown 0, uses
            // maxHeight directly.
            int mediaHeight = mediaContentAspectRatio <= 0.1f ? this.maxHeight : Math.min((int) (size.x / mediaContentAspectRatio), this.maxHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mediaHeight);
            adView.getMediaView().setLayoutParams(params);
        }
        // Absent optional assets are hidden with INVISIBLE, which keeps their layout space.
        if (nativeAd.getPrice() == null) {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        }
        if (nativeAd.getStore() == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            }
        }
        if (nativeAd.getStarRating() == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        }
        // Called after every asset view is registered, so the SDK can track them for this ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns the ad unit resource ids reversed, highest floor first, so adIdIndex indexes it
     * directly; onAdFailed uses its length as the wrap modulus.
     */
    public final int[] getActiveAdIds() {
        int[] backIdList = new int[this.activeAds.size()];
        for (int i = this.activeAds.size() - 1; i >= 0; i--) {
            backIdList[(this.activeAds.size() - 1) - i] = this.activeAds.get(i).adUnitResId;
        }
        return backIdList;
    }

    public void requestNativeAd(AppCompatActivity activity, final boolean isBackAd) {
        final WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        // Snapshot taken before the request so later changes to adIdIndex do not affect its
        // callbacks.
        int index = this.requestIndex = this.adIdIndex;
        AdLoader.Builder builder;
        if (!this.remoteEnabled) {
            builder = new AdLoader.Builder((Context) activityWeakReference.get(), this.adUnitIds[this.adIdIndex]);
        } else {
            // 7 - index equals size - 1 - index only while activeAds holds exactly eight entries.
            AdUtil.PriceEntry adModel = this.activeAds.get(7 - index);
            builder = new AdLoader.Builder((Context) activityWeakReference.get(), ((AppCompatActivity) activityWeakReference.get()).getString(adModel.adUnitResId));
        }
        // The previous ad is destroyed before the reference is replaced, so only one ad is held at
        // a time.
        builder.forNativeAd(nativeAd -> {
            if (this.nativeBackAd != null) {
                this.nativeBackAd.destroy();
            }
            this.nativeBackAd = nativeAd;
            if (isBackAd) {
                showNativeAd((AppCompatActivity) activityWeakReference.get());
                return;
            }
            FallbackCallback fallbackCallback = this.fallbackCallback;
            if (fallbackCallback != null) {
                fallbackCallback.onFallback();
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The callback fires even when the activity is gone; only the failover step needs
                // the activity.
                if (AdNative.this.loadCallback != null) {
                    AdNative.this.loadCallback.onAdFailed();
                }
                if (activityWeakReference.get() == null) {
                    return;
                }
                AdNative.this.onAdFailed((AppCompatActivity) activityWeakReference.get(), adError, isBackAd);
            }

            @Override
            public void onAdImpression() {
                if (activityWeakReference.get() == null) {
                    return;
                }
                if (AdNative.this.handler != null) {
                    // Each impression schedules the next refresh one minute later on the shared
                    // handler.
                    AdNative.this.handler.postDelayed(AdNative.this.refreshTask, DateUtils.MINUTE_IN_MILLIS);
                }
                NativeAd nativeAd = AdNative.this.nativeBackAd;
                String adapterName = nativeAd != null && nativeAd.getResponseInfo() != null
                        ? AdNative.this.nativeBackAd.getResponseInfo().getMediationAdapterClassName() : "null";
                AdUtil.logAdImpression((Context) activityWeakReference.get(), "native", AdNative.this.loadedAd.cpm,
                        ((AppCompatActivity) activityWeakReference.get()).getClass().getSimpleName(),
                        AdNative.this.requestIndex, adapterName, 0L);
            }

            @Override
            public void onAdLoaded() {
                AdNative.this.lastLoadedTime = System.currentTimeMillis();
                // Converts the stored start time into the elapsed load time. For example, a start
                // at t and a load at t + 850 leaves 850.
                AdNative.this.requestStartTime = System.currentTimeMillis() - AdNative.this.requestStartTime;
                if (AdNative.this.loadCallback != null) {
                    AdNative.this.loadCallback.onAdLoaded();
                }
                if (activityWeakReference.get() == null) {
                    return;
                }
                NativeAd nativeAd = AdNative.this.nativeBackAd;
                String adapterName = nativeAd != null && nativeAd.getResponseInfo() != null
                        ? AdNative.this.nativeBackAd.getResponseInfo().getMediationAdapterClassName() : "null";
                List<AdUtil.PriceEntry> ads = AdNative.this.activeAds;
                // Read before refreshAdList replaces activeAds, so the logged and remembered floor
                // is the one that actually loaded.
                AdUtil.PriceEntry adModel = AdNative.this.loadedAd = ads.get(ads.size() - 1 - AdNative.this.requestIndex);
                AdNative.this.refreshAdList((AppCompatActivity) activityWeakReference.get());
                AdUtil.logAdLoad((Context) activityWeakReference.get(), "native", adModel.cpm,
                        ((AppCompatActivity) activityWeakReference.get()).getClass().getSimpleName(),
                        AdNative.this.requestIndex, AdNative.this.requestStartTime, adapterName);
            }
        }).build().loadAd(new AdRequest.Builder().addNetworkExtrasBundle(FacebookAdapter.class, null).build());
    }

    /**
     * Used by refreshTask; it always requests as a back ad, so a loaded ad is shown in the
     * container.
     */
    public void loadAdInitial(AppCompatActivity activity) {
        WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        requestNativeAd((AppCompatActivity) activityWeakReference.get(), true);
    }

    public final void loadAd(AppCompatActivity activity, boolean isBackAd) {
        WeakReference activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        requestNativeAd((AppCompatActivity) activityWeakReference.get(), isBackAd);
    }

    /**
     * Picks a height dimen by screen-ratio band: above 1.794 (for example 2.0) uses dimen 3, above
     * 1.7718 (16:9 is 1.7778) dimen 2, above 1.6607 (5:3 is 1.6667) dimen 1, and anything lower
     * dimen 0. Only the two middle bands subtract the navigation bar, and only for back ads on
     * devices with soft keys.
     */
    public final int calculateMaxHeight(AppCompatActivity activity, float screenRatio, boolean shouldCompensateForNavHeight) {
        int result;
        WeakReference weakReference = new WeakReference<>(activity);
        int navHeight = getNavigationBarHeight((AppCompatActivity) weakReference.get());
        Log.e("AdNative", "size of nav " + navHeight);
        if (screenRatio > 1.793999999947846d) {
            Log.e("AdNative", "ratio 1.8");
            result = (int) ((AppCompatActivity) weakReference.get()).getResources().getDimension(this.dimenResIds[3]);
        } else if (screenRatio > 1.7717777f) {
            result = (int) ((AppCompatActivity) weakReference.get()).getResources().getDimension(this.dimenResIds[2]);
            Log.e("AdNative", "result " + result);
            Log.e("AdNative", "ratio 16/9");
            if (shouldCompensateForNavHeight && this.hasSoftKeys) {
                result -= navHeight;
            }
        } else if (screenRatio > 1.6606666f) {
            result = (int) ((AppCompatActivity) weakReference.get()).getResources().getDimension(this.dimenResIds[1]);
            Log.e("AdNative", "ratio 5/3");
            if (shouldCompensateForNavHeight && this.hasSoftKeys) {
                result -= navHeight;
            }
        } else {
            Log.e("AdNative", "ratio else");
            result = (int) ((AppCompatActivity) weakReference.get()).getResources().getDimension(this.dimenResIds[0]);
        }
        return result;
    }

    /**
     * Overwrites activeAds slot by slot with allAds positions. The array must hold at most eight
     * positions, each below 100; a shorter one leaves the remaining default entries in place.
     */
    public final void updateAdList(int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            this.activeAds.set(i, this.allAds.get(indices[i]));
        }
        StringBuilder sb = new StringBuilder();
        for (AdUtil.PriceEntry ad : this.activeAds) {
            sb.append(ad.cpm);
            sb.append(", ");
        }
        Log.e("AdNative", "remote ad list: " + sb.toString());
    }

    /**
     * Linear search by equals; returns -1 when the entry is not in allAds.
     */
    public final int indexOfAd(AdUtil.PriceEntry ad) {
        for (int i = 0; i < this.allAds.size(); i++) {
            if (this.allAds.get(i).equals(ad)) {
                return i;
            }
        }
        return -1;
    }

    // Builds a new waterfall: the zero-price entry plus seven entries around the given position.
    public final List<AdUtil.PriceEntry> buildAdList(int currentAdIndex) {
        // The window is wider above the loaded floor (range 3) when the position changed since the
        // last rebuild, and narrower (range 2) on the first call or a repeat.
        int range = 3;
        int previous = this.lastPosition;
        if (currentAdIndex == previous || previous == -1) {
            range = 2;
        }
        // Remembered so the next call can tell whether the filled position moved.
        this.lastPosition = currentAdIndex;
        List<AdUtil.PriceEntry> newActiveAds = new ArrayList<>();
        newActiveAds.add(this.allAds.get(0));
        // Near the top the list takes the seven highest floors, allAds[93..99].
        if (currentAdIndex > this.allAds.size() - range) {
            newActiveAds.addAll(this.allAds.subList(this.allAds.size() - 7, this.allAds.size()));
        } else if (currentAdIndex > 7 - range) {
            if (range == 3) {
                newActiveAds.addAll(this.allAds.subList(currentAdIndex - 4, currentAdIndex + 3));
            } else {
                newActiveAds.addAll(this.allAds.subList(currentAdIndex - 5, currentAdIndex + 2));
            }
        } else {
            // For low positions the list holds the seven cheapest paid floors, 0.08 to 0.3.
            newActiveAds.addAll(this.allAds.subList(1, 8));
        }
        return newActiveAds;
    }

    // Spreads eight indices evenly between 0 and lastIndex.
    public final int[] computeIndices(int lastIndex) {
        if (lastIndex >= 7) {
            int[] indices = new int[8];
            for (int i = 0; i < 8; i++) {
                // Each slot i gets round(i * lastIndex / 7). For lastIndex 11 this gives
                // 0,2,3,5,6,8,9,11, and for lastIndex 7 it gives 0 to 7. Below 7 it returns null.
                indices[i] = Math.round(i * (lastIndex / 7.0f));
            }
            return indices;
        }
        return null;
    }

    /**
     * Reads the platform "navigation_bar_height" dimen in pixels and returns 0 when it is missing
     * or the lookup throws. The value is returned whether or not a bar is shown, so callers check
     * hasSoftKeys.
     */
    public final int getNavigationBarHeight(AppCompatActivity activity) {
        WeakReference weakReference = new WeakReference<>(activity);
        if (weakReference.get() == null) {
            return 0;
        }
        Resources resources = ((AppCompatActivity) weakReference.get()).getResources();
        try {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId <= 0) {
                return 0;
            }
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int[] getFrontIdsForGroup(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int index = sp.getInt("native_group_key", AdUtil.AdMobDayGroup.NOT_SET.getValue());
        // A stored value of 0 or below counts as unassigned: a group from 1 to 3 is drawn at
        // random and saved, so the device keeps the same group afterwards.
        if (index <= 0) {
            Random random = new Random();
            index = random.nextInt(3) + 1;
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("native_group_key", index);
            editor.apply();
        }
        AdUtil.AdMobDayGroup admobtestGroup = AdUtil.AdMobDayGroup.fromValue(index);
        Log.e("AdNative", "nativeFront admobtestGroup " + index);
        int dayIndex = AdUtil.getDayIndex(admobtestGroup);
        int[] frontResults = new int[frontIds.length];
        int[] defaultIds = frontIds;
        // The defaults are copied, so the static frontIds array is never changed. Only slots 0 and
        // 1 are replaced with the group's ids for today's index, and any other group leaves all
        // eight defaults.
        System.arraycopy(defaultIds, 0, frontResults, 0, defaultIds.length);
        if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_A) {
            frontResults[0] = groupAFrontIds[dayIndex][0];
            frontResults[1] = groupAFrontIds[dayIndex][1];
        } else if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_B) {
            frontResults[0] = groupBFrontIds[dayIndex][0];
            frontResults[1] = groupBFrontIds[dayIndex][1];
        } else if (admobtestGroup == AdUtil.AdMobDayGroup.GROUP_C) {
            frontResults[0] = groupCFrontIds[dayIndex][0];
            frontResults[1] = groupCFrontIds[dayIndex][1];
        }
        return frontResults;
    }
}
