/*
 * Supplies fixed content: two onboarding pages and three feature cards, all using the same
 * placeholder image, with that image also serving as the purchase cover.
 */
package repository

import com.elvalia.billinguilib.R
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingItemData
import com.elvalia.billinguilib.fragment.purchase.Feature

/** The onboarding pages, the purchase screen's cover and its feature list. */
object OnBoardingItemRepository {

    /**
     * Read by the purchase screen as its cover image; it is the same drawable the pages and cards
     * use.
     */
    val imageResId: Int = R.drawable.billingui_placeholder

    fun getOnBoardingItems(): List<OnBoardingItemData> = listOf(
        OnBoardingItemData(R.drawable.billingui_placeholder, R.string.onboarding_title_1, R.string.onboarding_description_1),
        OnBoardingItemData(R.drawable.billingui_placeholder, R.string.onboarding_title_2, R.string.onboarding_description_2)
    )

    /**
     * Feature labels are plain English strings rather than string resources, unlike the onboarding
     * titles and descriptions.
     */
    fun getItems(): List<Feature> = listOf(
        Feature(R.drawable.billingui_placeholder, "No ads"),
        Feature(R.drawable.billingui_placeholder, "All filters"),
        Feature(R.drawable.billingui_placeholder, "HD saving")
    )
}
