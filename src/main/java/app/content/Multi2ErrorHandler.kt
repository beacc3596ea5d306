/*
 * Forwards one pipeline error to the owner's request error handler, passing null as the second
 * argument.
 */
package app.content

public class Multi2ErrorHandler(
    private val owner: ContentPipelineController,
    public val error: Throwable,
) {

    public suspend fun handle() {
        owner.contentRequestErrorHandler.handle(error, null)
    }
}
