package com.elvalia.ads;

import android.app.Activity;

import com.elvalia.adlib.R;

import events.EventTracker;
import events.TrackedEvent;

public class AdUtils {

    public static final String EVENT_CATEGORY = "ads";

    /**
     * @return id of the view that holds the app's banner ad
     */
    public static int getBannerAdId(Activity activity) {
        return R.id.banner_ad_id;
    }

    public static void logEvent(Activity activity, String category, String action) {
        EventTracker.instance.track(new TrackedEvent.Builder().named(action));
    }
}
