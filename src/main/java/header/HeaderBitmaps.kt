/*
 * The decoded original and filtered header images, both non-null.
 */
package header

import android.graphics.Bitmap

data class HeaderBitmaps(val originalBitmap: Bitmap, val filteredBitmap: Bitmap)
