// Stand-in for DiscreetAppRate's AppRate (fr.nicolaspomepuy.discreetapprate, not served), under the obfuscated names the save screen calls.
package fr.nicolaspomepuy.discreetapprate;

import android.app.Activity;

public class a {

    /** AppRate.with(activity) */
    public static a a(Activity activity) {
        return new a();
    }

    /** initialLaunchCount(count) */
    public a a(int initialLaunchCount) {
        return this;
    }

    /** delay(ms) */
    public a b(long delay) {
        return this;
    }

    /** retryPolicy(policy) */
    public a a(RetryPolicy policy) {
        return this;
    }

    /** theme(theme) */
    public a a(AppRateTheme theme) {
        return this;
    }

    public a a(b setting) {
        return this;
    }

    /** checkAndShow(): the library shows its rate bar only when the Play Store is installed; none is here, so it shows nothing. */
    public void a() {
    }
}
