package adsupport;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Initialises the Mobile Ads SDK.
 */
public class AdInitializer {

    public AdInitializer(Activity activity, String appId) {
        MobileAds.initialize(activity);
    }
}
