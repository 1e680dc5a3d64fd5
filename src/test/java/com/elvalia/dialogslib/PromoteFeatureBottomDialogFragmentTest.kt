/*
 * Robolectric test for the promote-feature bottom dialog. It builds an item from platform and
 * library resource ids, shows the dialog, and checks the image, its corner shape, and the title,
 * description and button text resolved from those ids. A click on the action button must dismiss
 * the dialog. The logs under the EventTracker tag must then hold exactly the shown and clicked
 * events, in that order.
 */
package com.elvalia.dialogslib

import android.graphics.RectF
import android.os.Looper.getMainLooper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureBottomDialogFragment
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureItem
import com.google.android.material.imageview.ShapeableImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PromoteFeatureBottomDialogFragmentTest {

    @Test
    fun showsItemAndButtonLogsAndDismisses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Arguments are, in order, a drawable, a title string, a description string, a button
        // string and a color resource. The three string ids resolve to the texts asserted below.
        val item = PromoteFeatureItem(
            android.R.drawable.star_big_on, R.string.app_name, R.string.twitter_thank_you,
            R.string.dialogslib_submit, android.R.color.holo_red_dark
        )
        val fragment = PromoteFeatureBottomDialogFragment.newInstance(item)
        fragment.show(activity.supportFragmentManager, "promote")
        shadowOf(getMainLooper()).idle()

        val dialog = fragment.requireDialog()
        val image = dialog.requireViewById<ShapeableImageView>(R.id.feature_image)
        // A non-null drawable shows the drawable id was loaded into the image view.
        assertNotNull(image.drawable)
        val corner = activity.resources.getDimension(R.dimen.dialog_corner_radius)
        // Corner sizes can be relative to the shape's bounds, so a fixed 100 by 100 rect is passed
        // to get absolute sizes to compare with the dimension resource.
        val bounds = RectF(0f, 0f, 100f, 100f)
        // Only the top corners take the dialog corner radius; the bottom-left corner size is 0, so
        // that corner is square. A zero delta demands an exact match.
        assertEquals(corner, image.shapeAppearanceModel.topLeftCornerSize.getCornerSize(bounds), 0f)
        assertEquals(corner, image.shapeAppearanceModel.topRightCornerSize.getCornerSize(bounds), 0f)
        assertEquals(0f, image.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(bounds), 0f)
        assertEquals("Photo App", dialog.requireViewById<TextView>(R.id.feature_title).text.toString())
        assertEquals("Thank you for your feedback!", dialog.requireViewById<TextView>(R.id.feature_description).text.toString())
        val button = dialog.requireViewById<TextView>(R.id.action_button)
        assertEquals("Submit", button.text.toString())

        button.performClick()
        shadowOf(getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("promote"))
        // The exact list shows one event logged on display and one more added by the click, with
        // nothing else under that tag.
        assertEquals(
            listOf("promote_feature_shown", "promote_feature_button_clicked"),
            ShadowLog.getLogsForTag("EventTracker").map { it.msg }
        )
    }
}
