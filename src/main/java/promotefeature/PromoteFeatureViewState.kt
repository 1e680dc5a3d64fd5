/*
 * Resource ids of the image, texts and button color that a promote-feature view shows.
 */
package promotefeature

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PromoteFeatureViewState(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val buttonText: Int,
    @ColorRes val buttonColor: Int
)
