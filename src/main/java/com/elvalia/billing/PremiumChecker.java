/*
 * Reads the purchased flag stored under PURCHASED_STATE_KEY in the default shared preferences,
 * giving false when that key was never written.
 */
package com.elvalia.billing;

import android.content.Context;
import android.preference.PreferenceManager;

import storage.PurchasedStateKt;

/**
 * Reads the one stored premium flag.
 */
public class PremiumChecker {

    public static boolean isPremium(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PurchasedStateKt.PURCHASED_STATE_KEY, false);
    }
}
