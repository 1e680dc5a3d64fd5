/*
 * Robolectric tests for the rating dialog without a reward. show builds it, attaches a rate-now
 * callback and displays it under the tag rate. Five stars and a submit must call the callback,
 * show no toast and dismiss. Fewer stars must show a thank-you toast and skip the callback. Events
 * under EventTracker record the view and the star count that was submitted.
 */
package com.elvalia.dialogslib

import android.os.Looper.getMainLooper
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.rate.noreward.RateDialogNoRewardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class RateDialogNoRewardFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Idling after show lets the dialog's view and binding exist before the test touches them.
     */
    private fun show(onRateNow: () -> Unit): RateDialogNoRewardFragment {
        val fragment = RateDialogNoRewardFragment.newInstance()
        fragment.setRateNowCallback(onRateNow)
        fragment.show(activity.supportFragmentManager, "rate")
        shadowOf(getMainLooper()).idle()
        return fragment
    }

    @Test
    fun fiveStarsSelectedAndSubmittedCallRateNow() {
        var rateNowCalls = 0
        val fragment = show { rateNowCalls++ }
        assertTrue(fragment.requireDialog().isShowing)
        // Not cancelable, so back presses and outside taps do not close it.
        assertFalse(fragment.isCancelable)
        val stars = with(fragment.binding) { listOf(star1, star2, star3, star4, star5) }

        // Clicking the fifth star selects it and every star before it.
        stars[4].performClick()
        assertTrue(stars.all { it.isSelected })
        fragment.binding.submitButton.performClick()
        shadowOf(getMainLooper()).idle()

        assertEquals(1, rateNowCalls)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("rate"))
        // The view event comes first, then the star event for the count submitted.
        assertEquals(listOf("rate_dialog_view", "rate_dialog_star5"), ShadowLog.getLogsForTag("EventTracker").map { it.msg })
    }

    @Test
    fun fewerStarsShowThankYouToast() {
        // 0 = submitted without a star, counted as one star
        for (count in 0..4) {
            // Logs are cleared each pass so only this pass's events are checked; toasts are not
            // cleared.
            ShadowLog.clear()
            var rateNowCalls = 0
            val fragment = show { rateNowCalls++ }
            val stars = with(fragment.binding) { listOf(star1, star2, star3, star4, star5) }
            // Clicking star n, at index n - 1, selects stars 1 to n. For count 3 the expected
            // pattern is true, true, true, false, false.
            if (count > 0) stars[count - 1].performClick()
            assertEquals(List(5) { it < count }, stars.map { it.isSelected })

            fragment.binding.submitButton.performClick()
            shadowOf(getMainLooper()).idle()

            assertEquals(0, rateNowCalls)
            // Toasts pile up across passes, so after the pass for count the total is count + 1,
            // e.g. 3 on the two-star pass.
            assertEquals(count + 1, ShadowToast.shownToastCount())
            assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast())
            // maxOf(count, 1) gives star1 for both zero and one selected star, matching the rule
            // in the comment above.
            assertEquals("rate_dialog_star${maxOf(count, 1)}", ShadowLog.getLogsForTag("EventTracker").last().msg)
        }
    }
}
