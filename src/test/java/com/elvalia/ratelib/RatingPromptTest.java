/*
 * Robolectric tests for the rating prompt that an AppiraterBase activity shows on create and on
 * restart. launchedBefore writes a launch history into the rating_prompt preferences: a launch
 * count, a first-launch time some days back and a handled flag. prompt idles the looper and
 * returns the dialog tagged rating_request, or null when there is none. Four launches over three
 * days bring the prompt. Three launches, two days or an already handled prompt keep it away.
 */
package com.elvalia.ratelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    /**
     * An empty subclass gives a concrete activity that Robolectric can build with the base
     * behaviour.
     */
    public static class HostActivity extends AppiraterBase {
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L makes the last multiply and
     * the result long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Public and static so FaceCameraSaveFragmentTest can set the same history. commit writes
     * synchronously, so the values are in place before an activity reads them.
     */
    public static void launchedBefore(int launches, long days, boolean handled) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("rating_prompt", Context.MODE_PRIVATE).edit()
                .putInt("launch_count", launches)
                .putLong("first_launch", System.currentTimeMillis() - days * DAY)
                .putBoolean("prompt_handled", handled)
                .commit();
    }

    static DialogFragment prompt(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rating_request");
    }

    static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsPromptOnCreateAndOnRestartWhenDue() {
        launchedBefore(4, 3, false);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        DialogFragment dialog = prompt(controller.get());
        assertTrue(dialog.requireDialog().isShowing());
        TextView nudge = dialog.requireView().findViewById(R.id.irr_nudge_text);
        assertEquals("Enjoying Photo App?", nudge.getText().toString());

        dialog.dismiss();
        // After dismissal no dialog has the tag, even after idling again.
        assertNull(prompt(controller.get()));

        // Going through restart reaches the second point where the prompt is checked; the history
        // is still due, so it shows again.
        controller.pause().stop().restart().resume();
        assertNotNull(prompt(controller.get()));
    }

    @Test
    public void noPromptWithTooFewLaunchesOrDaysOrOnceHandled() {
        // Three launches fall short even after ten days.
        launchedBefore(3, 10, false);
        assertNull(prompt(Robolectric.buildActivity(HostActivity.class).setup().get()));
        // Twenty launches fall short when only two days have passed.
        launchedBefore(20, 2, false);
        assertNull(prompt(Robolectric.buildActivity(HostActivity.class).setup().get()));
        // Once handled, neither create nor the restart below shows the prompt, despite enough
        // launches and days.
        launchedBefore(20, 10, true);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        controller.pause().stop().restart().resume();
        assertNull(prompt(controller.get()));
    }
}
