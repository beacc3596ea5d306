package app.content

/** One link of the back-press chain; returns true when it consumed the press. */
interface BackPressHandler {
    fun handleBackPress(): Boolean
}
