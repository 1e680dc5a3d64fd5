/*
 * A feature's drawable, possibly null, paired with its display name.
 */
package feature

import android.graphics.drawable.Drawable

data class FeatureItem(val drawable: Drawable?, val name: String)
