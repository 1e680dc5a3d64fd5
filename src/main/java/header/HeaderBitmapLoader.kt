/*
 * Emits loading, then either success with both decoded bitmaps or an error, then completes.
 */
package header

import com.elvalia.android_core.data.Resource
import com.elvalia.billinguilib.fragment.SubscriptionUIConfig
import imageprocessing.ImageProcessor
import io.reactivex.Observable

/** Loads the original and filtered header images that the subscription UI config names. */
class HeaderBitmapLoader(private val imageProcessor: ImageProcessor) {

    fun loadHeaderBitmaps(config: SubscriptionUIConfig?): Observable<Resource<HeaderBitmaps>> {
        // Both images are decoded synchronously on whatever thread subscribes.
        return Observable.create { emitter ->
            emitter.onNext(Resource.loading(null))

            val originalBitmap = imageProcessor.loadBitmap(config?.originalImagePath)
            val filteredBitmap = imageProcessor.loadBitmap(config?.filteredImagePath)

            if (originalBitmap != null && filteredBitmap != null) {
                emitter.onNext(Resource.success(HeaderBitmaps(originalBitmap, filteredBitmap)))
            } else {
                emitter.onNext(Resource.error(null, IllegalStateException("Header images could not be loaded.")))
            }
            emitter.onComplete()
        }
    }
}
