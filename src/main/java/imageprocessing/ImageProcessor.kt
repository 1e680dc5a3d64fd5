package imageprocessing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Decodes the images the purchase screen shows. */
class ImageProcessor {

    /** The bitmap in the file at [path], or null when there is no such file or it can't be decoded. */
    fun loadBitmap(path: String?): Bitmap? {
        if (path == null || !File(path).isFile) {
            return null
        }
        return BitmapFactory.decodeFile(path)
    }
}
