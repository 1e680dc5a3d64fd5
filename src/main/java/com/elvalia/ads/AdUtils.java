package com.elvalia.ads;

import android.app.Activity;
import android.os.Bundle;

import com.elvalia.adlib.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AdUtils {

    public static final String EVENT_CATEGORY = "ads";

    /**
     * @return id of the view that holds the app's banner ad
     */
    public static int getBannerAdId(Activity activity) {
        return R.id.banner_ad_id;
    }

    public static void logEvent(Activity activity, String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        FirebaseAnalytics.getInstance(activity).logEvent(action, bundle);
    }
}
