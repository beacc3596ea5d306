/*
 * When invoked in a scope, gives the runner's request error handler a fixed IOException with null
 * as its second argument.
 */
package app.content

import java.io.IOException
import kotlinx.coroutines.CoroutineScope

internal class ResponseErrorHandlingCoroutine(
    private val runner: ContentRequestRunner,
) {
    suspend operator fun CoroutineScope.invoke() {
        runner.contentRequestErrorHandler.handle(IOException("The page could not be reached"), null)
    }
}
