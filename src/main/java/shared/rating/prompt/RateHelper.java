package shared.rating.prompt;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.elvalia.ratelib.RatingRequestDialogFragment;

/**
 * Counts launches and says when the rating prompt is due; shows it.
 */
public class RateHelper {

    public static final String PREFS_NAME = "rating_prompt";
    public static final String KEY_HANDLED = "prompt_handled";
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_FIRST_LAUNCH = "first_launch";

    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final long DAYS_UNTIL_PROMPT = 3;

    /**
     * Counts this launch; true when the prompt is due: enough launches and days since the first one,
     * and the prompt was not handled yet.
     */
    public static boolean countLaunchAndCheckDue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The first call stores now as the first launch and later calls keep it. The day count
        // therefore starts at the first counted launch.
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        // apply writes in the background. The check below uses the local values, not a re-read.
        prefs.edit().putLong(KEY_FIRST_LAUNCH, firstLaunch).putInt(KEY_LAUNCH_COUNT, launchCount).apply();

        // The prompt is due from the fifth launch once 3 days (259,200,000 ms, in long arithmetic)
        // have passed. While KEY_HANDLED is true it is never due.
        return !prefs.getBoolean(KEY_HANDLED, false)
                && launchCount >= LAUNCHES_UNTIL_PROMPT
                && now - firstLaunch >= DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;
    }

    /**
     * Shows the rating request dialog.
     */
    public static void showRatingRequest(FragmentActivity activity) {
        // show commits a fragment transaction, which throws IllegalStateException after the
        // activity has saved its state.
        new RatingRequestDialogFragment().show(activity.getSupportFragmentManager(), "rating_request");
    }
}
