/*
 * Turns each Feature into a FeatureItem by resolving its drawable resource, keeping list order.
 */
package feature

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.billinguilib.fragment.purchase.Feature

object FeatureItemFactory {

    fun create(context: Context, features: List<Feature>): List<FeatureItem> =
        features.map { FeatureItem(ContextCompat.getDrawable(context, it.drawableRes), it.featureName) }
}
