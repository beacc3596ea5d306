package app.api

import errors.ExceptionMapper
import json.JsonUtils
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Asks the site's API endpoints. Each request runs in [scope], so cancelling that scope (the
 * sequencer's) cancels the requests still running; a reply is the JSON text, or null when the
 * request failed (the failure is handed to the error handler by [requestRunner]).
 */
class ApiClient(
    @JvmField val requestRunner: ApiRequestRunner,
    private val scope: CoroutineScope,
) {

    /** The parameters of a device registration for push messages. */
    data class Params(
        val apiToken: String,
        val applicationId: String,
        val _siteId: String?,
        val _siteName: String?,
    ) {
        fun toQuery(): Map<String, List<String>> = listOfNotNull(
            "apiToken" to apiToken,
            "applicationId" to applicationId,
            _siteId?.let { "_siteId" to it },
            _siteName?.let { "_siteName" to it },
        ).associate { (name, value) -> name to listOf(value) }
    }

    /** GET [url] with [params] added to its query; null when the request failed. */
    suspend fun send(url: String, params: Map<String, List<String>>): ApiRequestRunner.ApiResponse? =
        get(withQuery(url, params))

    suspend fun registerDevice(url: String?, params: Params): String? =
        url?.let { get(withQuery(it, params.toQuery()))?.responseJson }

    /**
     * The locate-site request: the location parameters come as lists and the caller's own as
     * single strings, so a value is either.
     */
    suspend fun locateSite(url: String?, params: Map<String, Any>): String? = doLocateSiteRequest(url, params)

    suspend fun doLocateSiteRequest(url: String?, params: Map<String, Any>?): String? =
        url?.let { get(withQuery(it, params.orEmpty().mapValues { (_, value) -> if (value is List<*>) value.map { v -> v.toString() } else listOf(value.toString()) }))?.responseJson }

    suspend fun siteConfig(url: String?, params: Map<String, List<String>>): String? =
        url?.let { get(withQuery(it, params))?.responseJson }

    suspend fun requestEndpoint(url: String?): String? =
        url?.let { get(it)?.responseJson }

    /**
     * Reads the general result of a reply (its "error", else its content hashes) and, when the
     * reply is not an error, its payload with [transform]. A payload that cannot be read (another
     * command, missing fields) makes the general result an error instead of failing the caller.
     */
    fun <T> parse(json: String, transform: (String) -> T): ApiResponse<T?> {
        val general = try {
            val node = JsonUtils.parse(json)
            HelloResult.HelloResultParser.parseError(node) ?: HelloResult.HelloResultParser.parseSuccess(node)
        } catch (e: Exception) {
            HelloResult.Error(ExceptionMapper.map(e))
        }
        if (general is HelloResult.Error) return ApiResponse(general, null)
        return try {
            ApiResponse(general, transform(json))
        } catch (e: Exception) {
            ApiResponse(HelloResult.Error(ExceptionMapper.map(e)), null)
        }
    }

    private suspend fun get(url: String): ApiRequestRunner.ApiResponse? {
        val holder = CompletableDeferred<ApiRequestRunner.ApiResponse?>()
        // async, not launch: a request that fails other than by IOException (a malformed URL) is
        // handed to the caller below instead of to the scope's uncaught-exception handler.
        val request = scope.async { RequestDeferredSuspend(holder, this@ApiClient, url)(this) }
        // Nor may such a failure, or the scope's cancellation, leave the caller waiting.
        request.invokeOnCompletion { cause -> if (cause != null) holder.completeExceptionally(cause) }
        // A caller that goes away (a hello replaced by the next server's) takes its request with it: its failure, come
        // later, is no error of the site now in use to show.
        try {
            return holder.await()
        } catch (e: CancellationException) {
            request.cancel()
            throw e
        }
    }

    private fun withQuery(url: String, params: Map<String, List<String>>): String {
        if (params.isEmpty()) return url
        val builder = url.toHttpUrl().newBuilder()
        // The caller's values replace the link's own (a link opened from outside carries
        // _kgourl_type=internal, and the login API is asked with _kgourl_type=api).
        params.forEach { (name, values) -> builder.removeAllQueryParameters(name); values.forEach { builder.addQueryParameter(name, it) } }
        return builder.build().toString()
    }
}
