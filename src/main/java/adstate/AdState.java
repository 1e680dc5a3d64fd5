package adstate;

import android.content.Context;
import android.preference.PreferenceManager;

import storage.PurchasedStateKt;

public final class AdState {

    private AdState() {
    }

    /**
     * @return true when the user bought the app, so no ads are shown
     */
    public static boolean isAdFree(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false);
    }
}
