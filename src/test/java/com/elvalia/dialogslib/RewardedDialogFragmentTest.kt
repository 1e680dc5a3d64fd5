/*
 * Robolectric tests for the rewarded dialog, shown from the child fragment manager of a parent
 * fragment. The parent implements the listener and records each callback by name. The watch button
 * counts down from five; when the count runs out the dialog tells the parent to watch, dismisses
 * and logs the action. A button click, or a dismissal from outside, stops the countdown, so no
 * late callback or action event follows. actions keeps only the logged action events, each with
 * its location and action fields.
 */
package com.elvalia.dialogslib

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.rewarded.RewardedDialogFragment
import dialoglistener.RewardedDialogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardedDialogFragmentTest {

    class Parent : Fragment(), RewardedDialogListener {
        /**
         * Calls are kept in order, so a test can see which choice reached the parent and that none
         * came twice.
         */
        val calls = mutableListOf<String>()
        override fun onProSelected() { calls += "pro" }
        override fun onWatchSelected() { calls += "watch" }
    }

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val parent = Parent()

    private fun show(): RewardedDialogFragment {
        // The parent must be attached first, because the dialog is shown through its child
        // fragment manager.
        activity.supportFragmentManager.beginTransaction().add(parent, "parent").commitNow()
        // editor becomes the location field of every event the dialog logs.
        val fragment = RewardedDialogFragment.newInstance("editor")
        fragment.show(parent.childFragmentManager, "rewarded")
        shadowOf(getMainLooper()).idle()
        return fragment
    }

    private fun actions() = ShadowLog.getLogsForTag("EventTracker").map { it.msg }
        .filter { it.startsWith("rewarded_dialog_action") }

    @Test
    fun countsDownFromFiveThenTellsParentToWatch() {
        val dialog = show().requireDialog()
        val watch = dialog.requireViewById<TextView>(R.id.watch)
        assertEquals("Watch (5)", watch.text.toString())
        assertEquals("Photo App PRO", dialog.requireViewById<TextView>(R.id.dialog_no_text).text.toString())
        assertEquals(listOf("rewarded_dialog_viewed {location=editor}"),
            ShadowLog.getLogsForTag("EventTracker").map { it.msg }.filter { it.startsWith("rewarded_dialog_viewed") })

        // After 2.1 seconds the label has gone from 5 to 3, and the parent has heard nothing yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals("Watch (3)", watch.text.toString())
        assertTrue(parent.calls.isEmpty())

        // Four more seconds, 6.1 in all, passes the end of the countdown. The dialog has told the
        // parent to watch once, dismissed itself and logged the oto_watch action.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("watch"), parent.calls)
        assertNull(parent.childFragmentManager.findFragmentByTag("rewarded"))
        assertEquals(listOf("rewarded_dialog_action {location=editor, action=oto_watch}"), actions())
    }

    @Test
    fun dismissedElsewhereStopsCountdown() {
        val fragment = show()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Dismissing after one second must stop the pending countdown, so ten more seconds log no
        // action.
        fragment.dismiss()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(emptyList<String>(), actions())
    }

    @Test
    fun buttonsStopCountdownTellParentAndLog() {
        // Each pair is a button and the parent call it should cause. The no button causes none,
        // and its action is logged as back.
        for ((button, call) in listOf(R.id.watch to "watch", R.id.image_button to "pro", R.id.no to null)) {
            ShadowLog.clear()
            parent.calls.clear()
            val fragment = show()
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            fragment.requireDialog().requireViewById<View>(button).performClick()
            // Ten seconds is well past the countdown's end, so a countdown left running would add
            // a second call or action event.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10))

            assertEquals(listOfNotNull(call), parent.calls)
            assertNull(parent.childFragmentManager.findFragmentByTag("rewarded"))
            assertEquals(listOf("rewarded_dialog_action {location=editor, action=${call ?: "back"}}"), actions())
            // Removing the parent ends the pass, so show can add the same Parent instance again on
            // the next pass.
            activity.supportFragmentManager.beginTransaction().remove(parent).commitNow()
        }
    }
}
