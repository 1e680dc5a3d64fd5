package storage

import android.content.Context
import android.preference.PreferenceManager

/** Key of the one stored premium flag, in the default SharedPreferences. */
const val PURCHASED_STATE_KEY = "is_purchased"

fun savePurchasedState(context: Context, isPurchased: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putBoolean(PURCHASED_STATE_KEY, isPurchased)
        .apply()
}
