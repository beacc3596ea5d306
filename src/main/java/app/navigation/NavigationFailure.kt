package app.navigation

/** Why a link was not opened. */
sealed class NavigationFailure {
    /** The page that asked is gone: its content's scope was cancelled. */
    object Cancelled : NavigationFailure()

    /** The link points into the page on top of the stack (an anchor); the page scrolls itself. */
    object SamePage : NavigationFailure()
}
