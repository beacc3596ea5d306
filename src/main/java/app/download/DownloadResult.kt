package app.download

import android.net.Uri

/** How a download ended: the file with its type, or a failure. */
sealed class DownloadResult {
    data class Success(val uri: Uri, val mimeType: String?) : DownloadResult()

    object Failure : DownloadResult()
}
