package adsupport;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.elvalia.adlib.AdAppOpen;
import com.elvalia.adlib.R;

public final class AdLifecycle {

    public static AdAppOpen adAppOpen;

    private AdLifecycle() {
    }

    /**
     * Creates the app's app-open ad and registers it for activity callbacks and for the process lifecycle,
     * which shows it when the app comes to the foreground.
     */
    public static void attach(Activity activity) {
        // Only the first call builds the ad. Later calls, from any activity, keep the first
        // activity and the registrations made then.
        if (adAppOpen != null) {
            return;
        }
        Application application = activity.getApplication();
        adAppOpen = new AdAppOpen();
        adAppOpen.application = application;
        adAppOpen.activity = activity;
        // These are string resource ids, not unit strings, with the high unit listed first.
        adAppOpen.adUnitIds = new int[]{R.string.admob_app_open_high, R.string.admob_app_open};
        application.registerActivityLifecycleCallbacks(adAppOpen);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(adAppOpen);
    }
}
