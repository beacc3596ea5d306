package app.content

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the runner's content request error handler as an extension on a coroutine scope.
 */
internal class ResponseErrorHandlingCoroutine(
    private val runner: ContentRequestRunner,
) {
    suspend operator fun CoroutineScope.invoke() {
        runner.contentRequestErrorHandler.handle()
    }
}
