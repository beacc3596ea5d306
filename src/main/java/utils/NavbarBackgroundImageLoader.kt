/*
 * A LiveData builder block that loads the URL through Picasso and emits the resulting bitmap once
 * loading finishes.
 */
package utils

import android.graphics.Bitmap
import androidx.lifecycle.LiveDataScope
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CompletableDeferred
import urls.ResourceUrl

class NavbarBackgroundImageLoader(
    val url: ResourceUrl?
) : suspend (LiveDataScope<Bitmap>) -> Unit {

    override suspend fun invoke(collector: LiveDataScope<Bitmap>) {
        // With a null URL, the block returns without emitting anything.
        url ?: return
        val continuationHolder = CompletableDeferred<Bitmap>()
        Picasso.get().load(url.toUri()).into(
            ImageLoadCallback(continuationHolder)
        )
        // Suspends until ImageLoadCallback completes the deferred, which happens only when a
        // bitmap loads.
        val bitmap = continuationHolder.await()
        collector.emit(bitmap)
    }
}
