package actionbar

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import theme.ToolbarConfig
import toolbar.NavigationAction
import toolbar.NoNavigation
import toolbar.ToolbarViewModel

/**
 * What the screen's toolbar shows, built by ModuleActivity from the action bar's flows: [titles] is
 * the page's own title ("" when it has none), [title] the tab or session title, [subtitle] a second
 * line and [loading] the loading flag. render() and showBanner() fill in the rest; the toolbar view
 * model made by [toolbarViewModel] reads all of it.
 */
class ActionBarState(
    titles: Flow<String>,
    subtitle: Flow<String?>,
    title: Flow<String?>,
    @JvmField val loading: Flow<Boolean>,
) {
    private val _theme = MutableStateFlow<ToolbarConfig?>(null)
    private val _badge = MutableStateFlow(false)
    private val _navigation = MutableStateFlow<NavigationAction>(NoNavigation)
    private val _banner = MutableStateFlow<ActionBarViewModel.Banner?>(null)
    private val _imageUrl = MutableStateFlow<kgourl.KgoUrl?>(null)
    private val _offline = MutableStateFlow(false)

    /**
     * The toolbar has a single text line: the page's own title, else the tab or session title,
     * followed by the banner message (or the subtitle) when there is one; with the tab or session title it was made
     * from, read as one (renderInto: else the two could come apart).
     */
    val displayTitle: Flow<Pair<String?, String?>> = combine(titles, title, subtitle, _banner, _offline) { page, fallback, sub, banner, offline ->
        val main = page.ifEmpty { null } ?: fallback
        // The banner's message is the offline one: it goes when the network is back.
        val second = banner?.takeIf { offline }?.message ?: sub
        listOfNotNull(main, second).takeIf { it.isNotEmpty() }?.joinToString(SEPARATOR) to fallback
    }

    /** Takes the badge, the site's toolbar colours and the navigation action. */
    fun render(update: Triple<Boolean, ToolbarConfig, NavigationAction>) {
        val (badge, theme, navigation) = update
        _badge.value = badge
        _theme.value = theme
        _navigation.value = navigation
    }

    fun showBanner(banner: ActionBarViewModel.Banner) {
        _banner.value = banner
    }

    fun setOffline(offline: Boolean) {
        _offline.value = offline
    }

    /** The nav-bar image of the site's style; a shown image replaces the text title. */
    fun setImageUrl(url: kgourl.KgoUrl?) {
        _imageUrl.value = url
    }

    /**
     * The screen's toolbar view model over this state: colours once the site's theme is known,
     * the navigation action, the nav-bar image and the test-site badge.
     */
    fun toolbarViewModel(): ToolbarViewModel =
        ToolbarViewModel(_theme.filterNotNull(), _navigation, _imageUrl, _badge)

    /**
     * Keeps [toolbar]'s text title in step with this state. Its loadingState is the container's
     * hidden flag, which ActionBarViewModel.toolbarVisibility sets (inverted) from [loading] and more.
     */
    suspend fun renderInto(toolbar: ToolbarViewModel, tab: Flow<Any?>, ownPage: suspend () -> Unit) = coroutineScope {
        // Only a changed title, or another [tab], sets the title: the page's own title, set in between, stays while
        // neither changes.
        var told: Pair<Any?, String?>? = null
        launch {
            combine(displayTitle, tab, ::Pair).distinctUntilChanged { a, b -> a.first.first == b.first.first && a.second == b.second }.collect { (line, shownTab) ->
                val (shown, tabTitle) = line
                toolbar.customTitleState.value = shown
                // Once the tab's title is told (another tab, or its title come), [ownPage] names the page the app draws itself again, as a web page's view does.
                if ((shownTab to tabTitle) != told) { told = shownTab to tabTitle; ownPage() }
            }
        }
    }

    private companion object {
        const val SEPARATOR = " · "
    }
}
