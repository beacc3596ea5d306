package utils

import android.graphics.Bitmap
import androidx.lifecycle.LiveDataScope
import f9.r_2
import f9.v_2
import kotlinx.coroutines.CompletableDeferred
import urls.ResourceUrl

class NavbarBackgroundImageLoader(
    val url: ResourceUrl?
) {

    suspend operator fun invoke(collector: LiveDataScope<Bitmap>) {
        // A null url returns without emitting.
        url ?: return
        val continuationHolder = CompletableDeferred<Bitmap>()
        v_2(r_2.e(), url.toUri()).d(
            ImageLoadCallback(continuationHolder)
        )
        // Suspends until ImageLoadCallback completes the deferred with a bitmap.
        val bitmap = continuationHolder.await()
        collector.emit(bitmap)
    }
}
