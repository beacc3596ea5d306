package app.navigation

import app.content.Tab

/** What became of a link a page asked to open. */
sealed class NavigationResult {
    /** The link is opened as the next page. */
    data class Accepted(@JvmField val tab: Tab) : NavigationResult()

    data class Rejected(@JvmField val tab: Tab, @JvmField val failure: NavigationFailure) : NavigationResult()
}
