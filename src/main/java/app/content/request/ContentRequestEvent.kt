package app.content.request

/** What the content request lookup hears of the pipelines. */
sealed class ContentRequestEvent {
    /** The pipelines were replaced: the content of the old ones is gone. */
    object PipelinesChanged : ContentRequestEvent()
}
