/*
 * Robolectric tests for the update-app dialog. show builds a config of the given update type from
 * platform and library resource ids and displays it under the tag update. An optional update shows
 * the icon, name and description with a visible cancel button, and either button dismisses. A
 * forced update hides the cancel button.
 */
package com.elvalia.dialogslib

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.updateapp.UpdateAppDialogConfig
import com.elvalia.dialogslib.updateapp.UpdateAppDialogFragment
import com.elvalia.dialogslib.updateapp.UpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateAppDialogFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun show(updateType: UpdateType): UpdateAppDialogFragment {
        // Arguments are the update type, an icon drawable, a name string and a description string.
        // The two string ids resolve to the texts asserted below.
        val config = UpdateAppDialogConfig(updateType, android.R.drawable.sym_def_app_icon, R.string.app_name, R.string.twitter_thank_you)
        val fragment = UpdateAppDialogFragment.newInstance(config)
        fragment.show(activity.supportFragmentManager, "update")
        shadowOf(getMainLooper()).idle()
        return fragment
    }

    @Test
    fun showsConfigAndCancelOrConfirmDismiss() {
        // One dialog per button, since each click removes the dialog from the fragment manager.
        for (button in listOf(R.id.button_cancel, R.id.button_confirm)) {
            val dialog = show(UpdateType.NICE_TO_UPDATE).requireDialog()
            // A non-null drawable shows the icon id was loaded.
            assertNotNull(dialog.requireViewById<ImageView>(R.id.update_app_icon).drawable)
            assertEquals("Photo App", dialog.requireViewById<TextView>(R.id.update_app_name).text.toString())
            assertEquals("Thank you for your feedback!", dialog.requireViewById<TextView>(R.id.update_app_description).text.toString())
            assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.button_cancel).visibility)

            dialog.requireViewById<View>(button).performClick()
            shadowOf(getMainLooper()).idle()
            assertNull(activity.supportFragmentManager.findFragmentByTag("update"))
        }
    }

    @Test
    fun forcedUpdateHasNoCancel() {
        val dialog = show(UpdateType.FORCE_UPDATE).requireDialog()

        // GONE, not INVISIBLE, so the cancel button takes no layout space as well as not being
        // shown.
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.button_cancel).visibility)
    }
}
