package web

import android.util.Base64
import app.errors.ContentRequestErrorHandler
import app.site.SiteState
import cache.PageCache
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Response
import tordelor.content.web.WebPageContent

/**
 * Reads the body of a content response into a [WebPageContent]; run on the IO dispatcher. A body
 * that cannot be read is reported to the error handler and shown as an empty page.
 */
class WebContentLoader(
    private val response: Response,
    private val errorHandler: ContentRequestErrorHandler,
) : suspend (CoroutineScope) -> WebPageContent {

    override suspend fun invoke(scope: CoroutineScope): WebPageContent {
        val url = response.request.url.toString()
        val mediaType = response.body?.contentType()
        val mimeType = mediaType?.let { "${it.type}/${it.subtype}" } ?: "text/html"
        val isImage = mediaType?.type == "image"
        val data = try {
            response.body?.let { body ->
                // As for background refreshes, an image is shown as an <img> holding its bytes.
                if (isImage) {
                    "<img src=\"data:$mimeType;base64,${Base64.encodeToString(body.bytes(), Base64.NO_WRAP)}\" />"
                } else {
                    body.string()
                }
            }
        } catch (e: IOException) {
            errorHandler.handle(e, null)
            null
        } finally {
            response.close()
        }
        val pageId = PageCache.forPage(url)?.pageId
        return WebPageContent(
            id = pageId ?: url,
            url = url,
            baseUrl = url,
            data = data,
            mimeType = if (isImage) "text/html" else mimeType,
            encoding = if (isImage) "utf-8" else mediaType?.charset()?.name() ?: "utf-8",
            siteState = SiteState(response.request.method == "GET"),
        )
    }
}
