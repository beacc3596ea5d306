package tordelor.network

import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends the app's HTTP requests, for content and for the API, with OkHttp. A request is sent on
 * OkHttp's own threads, so callers may suspend on any dispatcher.
 */
class HttpRequestRunner @JvmOverloads constructor(
    private val client: OkHttpClient = OkHttpClient(),
) {

    /**
     * The response to [params]; the caller owns it and must close its body. Throws IOException when
     * the server cannot be reached. Cancelling the caller cancels the call.
     */
    suspend fun execute(params: HttpRequestParams): Response {
        val builder = Request.Builder().url(params.url)
        params.headers?.forEach { (name, value) -> builder.header(name, value) }
        params.postBody?.let { body ->
            builder.post(body.toRequestBody((params.contentType ?: FORM_CONTENT_TYPE).toMediaTypeOrNull()))
        }
        if (params.bypassCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
        val call = client.newCall(builder.build())
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // A caller that has gone away never gets the response, so it is closed here.
                    continuation.resume(response) { response.close() }
                }

                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }
            })
        }
    }

    private companion object {
        const val FORM_CONTENT_TYPE = "application/x-www-form-urlencoded"
    }
}
