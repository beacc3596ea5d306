package app.content

import app.download.DownloadResult
import com.pyxismobile.iUSF2.ui.activity.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

/**
 * Downloads [url] through the download manager, telling the user when it starts and how it ends;
 * a finished file can be opened from the snackbar.
 */
class StartDownloadCoroutine(
    private val downloader: ContentDownloader,
    private val url: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val facade = downloader.downloadManagerFacade
        val resources = downloader.appContext.resources
        val name = facade.fileName(url)
        val id = try {
            facade.enqueue(url)
        } catch (e: IllegalArgumentException) {
            // The download manager takes only http(s): a page's blob: or data: file ends here, told, not in a crash.
            downloader.snackbarHelper.show(resources.getString(R.string.download_failed, name))
            return
        }
        // Listens for the end before telling of the start, which waits for a screen: the download may end meanwhile.
        val end = p1.async(start = CoroutineStart.UNDISPATCHED) { facade.awaitResult(id) }
        downloader.snackbarHelper.show(resources.getString(R.string.download_started, name))
        when (val result = end.await()) {
            is DownloadResult.Success -> downloader.snackbarHelper.show(
                resources.getString(R.string.download_finished, name),
                resources.getString(R.string.open),
            ) { downloader.downloadResultHandler.open(result) }
            DownloadResult.Failure -> downloader.snackbarHelper.show(resources.getString(R.string.download_failed, name))
        }
    }
}
