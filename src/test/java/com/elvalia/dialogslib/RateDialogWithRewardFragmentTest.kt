/*
 * Robolectric tests for the rating dialog with a reward. show attaches a rate-now callback that
 * counts calls and displays the dialog under the tag rate, and click presses a view and idles the
 * looper. In the first test, the opening submit press acts as a claim step before any star is
 * picked. Five stars then call the callback, mark the app rated in shared preferences and dismiss,
 * while fewer stars give a toast. The keep-ads button dismisses and logs its own event.
 */
package com.elvalia.dialogslib

import android.content.Context
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.rate.RateDialogHelper
import com.elvalia.dialogslib.rate.reward.RateDialogWithRewardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RateDialogWithRewardFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * JUnit builds a new test instance per test, so this count starts at zero in each.
     */
    private var rateNowCalls = 0

    private fun show(): RateDialogWithRewardFragment {
        val fragment = RateDialogWithRewardFragment.newInstance()
        fragment.setOnRateNowClicked { rateNowCalls++ }
        fragment.show(activity.supportFragmentManager, "rate")
        shadowOf(getMainLooper()).idle()
        return fragment
    }

    private fun click(fragment: RateDialogWithRewardFragment, id: Int) {
        fragment.requireDialog().requireViewById<View>(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * Reads the rated flag from the helper's preferences file, giving false when it was never
     * written.
     */
    private fun isRated() = activity.getSharedPreferences("rate_dialog_helper", Context.MODE_PRIVATE)
        .getBoolean(RateDialogHelper.KEY_IS_RATED, false)

    @Test
    fun firstSubmitClaimsThenFiveStarsMarkRatedAndCallRateNow() {
        val fragment = show()
        val submit = fragment.requireDialog().requireViewById<TextView>(R.id.button_submit)
        assertFalse(fragment.isCancelable)
        assertEquals("Claim", submit.text.toString())

        // With no star picked, the first submit is a claim. The dialog stays, its button changes
        // to Submit, and nothing is called or rated yet.
        click(fragment, R.id.button_submit)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("rate"))
        assertEquals("Submit", submit.text.toString())
        assertEquals(0, rateNowCalls)
        assertFalse(isRated())

        click(fragment, R.id.star5)
        // Choosing the fifth star also selects the first one, checked here on star1.
        assertTrue(fragment.requireDialog().requireViewById<View>(R.id.star1).isSelected)
        click(fragment, R.id.button_submit)

        assertEquals(1, rateNowCalls)
        assertTrue(isRated())
        assertNull(activity.supportFragmentManager.findFragmentByTag("rate"))
        // The claim sits between the view and the star event, in the order the presses happened.
        assertEquals(
            listOf("rate_dialog_view", "rate_dialog_claim", "rate_dialog_star5"),
            ShadowLog.getLogsForTag("EventTracker").map { it.msg }
        )
    }

    @Test
    fun fewerStarsShowToastWithoutRating() {
        val fragment = show()
        // Here a star is picked before the first submit, and that submit is taken as a rating of
        // four.
        click(fragment, R.id.star4)
        click(fragment, R.id.button_submit)

        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast())
        assertEquals(0, rateNowCalls)
        assertFalse(isRated())
        // Only the last event is checked, so the earlier view event does not matter.
        assertEquals("rate_dialog_star4", ShadowLog.getLogsForTag("EventTracker").last().msg)
    }

    @Test
    fun keepAdsDismisses() {
        // keep-ads closes the dialog directly, and its event is the last one logged.
        click(show(), R.id.button_keep_ads)

        assertNull(activity.supportFragmentManager.findFragmentByTag("rate"))
        assertEquals("rate_dialog_keep_ads", ShadowLog.getLogsForTag("EventTracker").last().msg)
    }
}
