/*
 * Resolves an onboarding page's image and texts from resource ids on demand.
 */
package onboardingui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingItemData

/** What one onboarding page shows. */
class OnBoardingItemViewState(private val item: OnBoardingItemData?) {

    /**
     * With no item, the image is null and both texts are empty strings.
     */
    fun getImage(context: Context): Drawable? = item?.let { ContextCompat.getDrawable(context, it.imageRes) }

    fun getTitle(context: Context): String = item?.let { context.getString(it.titleRes) } ?: ""

    fun getDescription(context: Context): String = item?.let { context.getString(it.descriptionRes) } ?: ""
}
