/*
 * A Picasso Target that completes the given deferred with the bitmap once it has loaded.
 */
package utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CompletableDeferred

class ImageLoadCallback(
    private val continuation: CompletableDeferred<Bitmap>
) : Target {

    /**
     * A failed load leaves the deferred incomplete; only onBitmapLoaded completes it.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        continuation.complete(bitmap)
    }
}
