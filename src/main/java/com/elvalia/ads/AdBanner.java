package com.elvalia.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvalia.adlib.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a banner ad in a container view of the activity.
 */
public class AdBanner {

    /**
     * Every banner loaded is kept here until destroy, even after a later call removed it from its
     * container.
     */
    final List<AdView> adViews = new ArrayList<>();

    /**
     * @param activity    the activity that holds the container
     * @param containerId id of the view group the banner goes in; nothing is shown when the activity has no such view
     */
    public void loadBanner(Activity activity, int containerId) {
        // Returns when the activity has no such view. No banner is created or tracked then.
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adViews.add(adView);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        // Emptying the container first leaves one banner in it on repeated calls.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void destroy() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        // Clearing after destroying makes a second destroy call do nothing.
        adViews.clear();
    }
}
