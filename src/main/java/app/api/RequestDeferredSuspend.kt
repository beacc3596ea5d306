/*
 * Runs one HTTP request for a given URL through the client's request runner. It hands the reply to
 * a CompletableDeferred that another coroutine can await.
 */
package app.api

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import app.api.ApiRequestRunner.ApiResponse
import tordelor.network.HttpRequestParams

internal class RequestDeferredSuspend(
    private val holder: CompletableDeferred<ApiResponse?>,
    private val client: ApiClient,
    private val url: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val runner = client.requestRunner
        val response = runner.run(HttpRequestParams(url, null, null, true))
        // Awaiters of the holder resume only here, after run has returned its response, which may
        // be null.
        holder.complete(response)
    }
}
