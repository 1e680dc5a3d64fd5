/*
 * Stores a rated flag as true in a private SharedPreferences file, written asynchronously by
 * apply.
 */
package com.elvalia.dialogslib.rate

import android.content.Context

object RateDialogHelper {

    private const val PREFS_NAME = "rate_dialog_helper"
    const val KEY_IS_RATED = "KEY_IS_RATED"

    fun markAsRated(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_IS_RATED, true)
            .apply()
    }
}
