package utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import f9.a0_2
import kotlinx.coroutines.CompletableDeferred

class ImageLoadCallback(
    private val continuation: CompletableDeferred<Bitmap>
) : a0_2 {

    override fun a(errorDrawable: Drawable?) {}

    override fun b() {}

    /**
     * Only c completes the deferred; a and b leave it incomplete.
     */
    override fun c(bitmap: Bitmap, from: Int) {
        continuation.complete(bitmap)
    }
}
