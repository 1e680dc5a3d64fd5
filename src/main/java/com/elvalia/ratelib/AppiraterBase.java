package com.elvalia.ratelib;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import shared.rating.prompt.RateHelper;

/**
 * Extend AppiraterBase on your FragmentActivity to prompt for a rating
 * when the activity is created or restarted.
 */
public class AppiraterBase extends FragmentActivity {
    // static

    public static void promptRate(FragmentActivity context) {
        if (RateHelper.countLaunchAndCheckDue(context)) {
            RateHelper.showRatingRequest(context);
        }
    }

    // life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tryPromptRate();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        tryPromptRate();
    }

    // public

    public void tryPromptRate() {
        if (RateHelper.countLaunchAndCheckDue(this)) {
            if (shouldShowRatePrompt()) {
                RateHelper.showRatingRequest(this);
            }
        }
    }

    public boolean shouldShowRatePrompt() {
        return true;
    }
}
