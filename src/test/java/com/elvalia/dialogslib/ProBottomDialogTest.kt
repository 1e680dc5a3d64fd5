/*
 * Robolectric tests for the pro bottom dialog. One test shows it from a config, checks each text
 * field, and confirms that either button removes it from the fragment manager. The other shows it
 * with no config and expects it to remove itself at once.
 */
package com.elvalia.dialogslib

import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.pro.ProBottomDialog
import com.elvalia.dialogslib.pro.ProDialogConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProBottomDialogTest {

    /**
     * JUnit creates a new test instance per test, so each test gets its own activity and fragment
     * manager.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun showsConfigAndEitherButtonDismisses() {
        val config = ProDialogConfig("Photo App Pro", listOf("No ads", "All filters"), "Go Pro", "Not now")
        // Each pass dismisses its dialog, so the next pass builds and shows a new one under the
        // same tag.
        for (button in listOf(R.id.primary_button, R.id.secondary_button)) {
            val fragment = ProBottomDialog.newInstance(config)
            fragment.show(activity.supportFragmentManager, "pro")
            shadowOf(getMainLooper()).idle()

            val dialog = fragment.requireDialog()
            assertTrue(dialog.isShowing)
            assertEquals("Photo App Pro", dialog.requireViewById<TextView>(R.id.pro_app_name).text.toString())
            // The item list is shown as one text joined with newlines, so two items read as two
            // lines.
            assertEquals("No ads\nAll filters", dialog.requireViewById<TextView>(R.id.pro_items).text.toString())
            assertEquals("Go Pro", dialog.requireViewById<TextView>(R.id.primary_button).text.toString())
            assertEquals("Not now", dialog.requireViewById<TextView>(R.id.secondary_button).text.toString())

            dialog.requireViewById<TextView>(button).performClick()
            shadowOf(getMainLooper()).idle()
            // Removing the tag from the fragment manager is how a dismissal shows up after idling.
            assertNull(activity.supportFragmentManager.findFragmentByTag("pro"))
        }
    }

    @Test
    fun withoutConfigDismissesItself() {
        // Built with the no-arg constructor, so there are no arguments holding a config.
        ProBottomDialog().show(activity.supportFragmentManager, "pro")
        shadowOf(getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("pro"))
    }
}
