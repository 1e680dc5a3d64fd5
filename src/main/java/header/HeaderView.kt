/*
 * Image view that draws a second bitmap over the right half of its drawable.
 */
package header

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** Shows the original image with the filtered one over its right half. */
class HeaderView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var filteredBitmap: Bitmap? = null

    fun setFilteredBitmap(bitmap: Bitmap?) {
        filteredBitmap = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = filteredBitmap ?: return
        canvas.save()
        canvas.clipRect(width / 2, 0, width, height)
        // Uses the view's image matrix, so the bitmap is scaled and placed like the drawable.
        canvas.concat(imageMatrix)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        // Restore undoes the clip and the matrix before anything else draws.
        canvas.restore()
    }
}
