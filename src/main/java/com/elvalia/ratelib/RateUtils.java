/*
 * Static helpers for the rating flow: they record that the prompt was handled, check the app's
 * installer and open its store page.
 */
package com.elvalia.ratelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import shared.rating.prompt.RateHelper;

public class RateUtils {

    public static void markRatingPromptHandled(Context context) {
        context.getSharedPreferences(RateHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(RateHelper.KEY_HANDLED, true)
                .apply();
    }

    public static boolean isAmazonStore(Context context) {
        // getInstallerPackageName can return null, and calling equals on the literal makes that
        // case false.
        return "com.amazon.venezia".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static void openStorePage(Context context, String packageName) {
        // The package name is appended to the store URL without encoding.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
