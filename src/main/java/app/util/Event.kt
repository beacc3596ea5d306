package app.util

/**
 * A value meant to be acted on once, such as a page to load or a scroll to the top: a LiveData
 * replays its last value to every new observer, so an observer bound again must not act again.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /** The content the first time it is asked for, then null. */
    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
}
