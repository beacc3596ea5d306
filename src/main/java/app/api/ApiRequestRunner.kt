package app.api

import app.errors.ContentRequestErrorHandler
import tordelor.network.HttpRequestParams
import tordelor.network.HttpRequestRunner
import java.io.IOException

class ApiRequestRunner(
    private val httpRequestRunner: HttpRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler
) {
    /**
     * Executes an API request.
     * Hands an [IOException] to the [ContentRequestErrorHandler].
     *
     * @param params HTTP parameters describing the request.
     * @return Response body and headers of the request or null if request failed.
     */
    suspend fun run(params: HttpRequestParams): ApiResponse? =
        try {
            val response = httpRequestRunner.execute(params)
            ApiResponse(
                responseJson = response.body?.string(),
                headers = response.headers?.toMultimap()
            )
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception reaches the caller.
            contentRequestErrorHandler.handle(e, null)
            // Null means the request failed; a successful response without a body gives an
            // ApiResponse whose responseJson is null.
            null
        }

    data class ApiResponse(
        val responseJson: String?,
        val headers: Map<String, List<String>>?
    )
}
