/*
 * Tests the rating prompt dialog's two-step flows under Robolectric, using the launchedBefore,
 * prompt and click helpers from RatingPromptTest. Accepting the nudge step leads to the rate step,
 * whose accept button opens a store page picked by the installer package. Declining leads to the
 * feedback step, whose accept button starts a mail intent. After each flow ends, whether it is
 * completed or declined, prompt must return null, and the first two tests also check this after
 * the activity restarts.
 */
package com.elvalia.ratelib;

import static com.elvalia.ratelib.RatingPromptTest.click;
import static com.elvalia.ratelib.RatingPromptTest.launchedBefore;
import static com.elvalia.ratelib.RatingPromptTest.prompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.elvalia.ratelib.RatingPromptTest.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RatingRequestDialogTest {

    @Test
    public void yesThenRateOpensStorePageAndPromptIsNotShownAgain() {
        // Called before the activity is built; with these arguments prompt returns a dialog rather
        // than null, which the clicks below rely on.
        launchedBefore(4, 3, false);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        DialogFragment dialog = prompt(controller.get());

        // The same dialog stays open: accepting hides the nudge layout and shows the rate layout
        // in its place.
        click(dialog, R.id.irr_nudge_accept_btn);
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.irr_nudge_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.irr_rate_layout).getVisibility());

        click(dialog, R.id.irr_rate_accept_btn);
        // getNextStartedActivity gives the intent that the rate button started from the host
        // activity.
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No installer package is set in this test; in the Amazon case below the same id goes into
        // an amzn URL instead.
        assertEquals("https://play.google.com/store/apps/details?id=com.elvalia.adlib", store.getDataString());
        assertNull(prompt(controller.get()));

        // Pausing, stopping, restarting and resuming the activity checks that the rated outcome
        // lasts beyond the dialog's own lifetime.
        controller.pause().stop().restart().resume();
        assertNull(prompt(controller.get()));
    }

    @Test
    public void rateOpensAmazonPageWhenInstalledFromAmazon() {
        launchedBefore(4, 3, false);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The installer is set after setup but before prompt, so the store is chosen at prompt or
        // click time, not when the activity is created.
        activity.getPackageManager().setInstallerPackageName("com.elvalia.adlib", "com.amazon.venezia");
        DialogFragment dialog = prompt(activity);

        click(dialog, R.id.irr_nudge_accept_btn);
        click(dialog, R.id.irr_rate_accept_btn);
        // Amazon's installer package changes the link to the amzn scheme with a p= parameter in
        // place of Play's id=.
        assertEquals("amzn://apps/android?p=com.elvalia.adlib", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noThenFeedbackSendsMailAndIsHandled() {
        launchedBefore(4, 3, false);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        DialogFragment dialog = prompt(controller.get());

        click(dialog, R.id.irr_nudge_decline_btn);
        // Declining the nudge shows the feedback layout instead of the rate layout.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.irr_feedback_layout).getVisibility());

        click(dialog, R.id.irr_feedback_accept_btn);
        Intent mail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries only a bare mailto: URI; the recipient and subject travel as the
        // extras checked below.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on Photo App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(prompt(controller.get()));

        // As in the rate flow, sending feedback keeps the prompt away after the activity is cycled
        // too.
        controller.pause().stop().restart().resume();
        assertNull(prompt(controller.get()));
    }

    @Test
    public void declinesDismissWithoutOpeningAnything() {
        launchedBefore(4, 3, false);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        DialogFragment dialog = prompt(activity);
        click(dialog, R.id.irr_nudge_accept_btn);
        // Declining at the rate step also stops further prompts.
        click(dialog, R.id.irr_rate_decline_btn);
        assertNull(prompt(activity));

        // After the first path, prompt returned null, so a fresh launchedBefore call and a new
        // activity come before the feedback path.
        launchedBefore(4, 3, false);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        dialog = prompt(activity);
        click(dialog, R.id.irr_nudge_decline_btn);
        click(dialog, R.id.irr_feedback_decline_btn);
        assertNull(prompt(activity));
        // This checks the second activity, where neither the nudge decline nor the feedback
        // decline started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
