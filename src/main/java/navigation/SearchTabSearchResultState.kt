package navigation

/**
 * What the navigation menu's search shows: the results of a search in the search tab, or
 * [DefaultSearchResultState] when there is no search to show.
 */
open class SearchTabSearchResultState

/** The search state of a menu that has no search of its own. */
object DefaultSearchResultState : SearchTabSearchResultState()

/** The navigation menu's state, as far as its search goes. */
class NavMenuState(
    @JvmField val searchResultState: SearchTabSearchResultState?,
)
