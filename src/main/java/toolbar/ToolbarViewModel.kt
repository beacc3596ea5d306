package toolbar

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filterNotNull
import kgourl.KgoUrl
import theme.ToolbarConfig

class ToolbarViewModel(
        pageFlow: Flow<ToolbarConfig>,
        navigationMenuAction: Flow<NavigationAction>,
        urlFlow: Flow<KgoUrl?>,
        // Whether the test-site badge shows (the binder's NavbarTestBadgeUpdater), not the toolbar.
        @JvmField
        val isVisibleFlow: Flow<Boolean>
) : ViewModel() {

    @JvmField
    val themeFlow: Flow<ToolbarConfig> = pageFlow

    @JvmField
    val loadingState = MutableStateFlow(false)
    @JvmField
    val customTitleState = MutableStateFlow<String?>(null)
    @JvmField
    val itemsState = MutableStateFlow<List<MenuItemModel>>(emptyList())
    @JvmField
    val navigationActionState = MutableStateFlow<NavigationAction>(RootBackNavigation.back)
    @JvmField
    val enabledState = MutableStateFlow(true)

    /**
     * While enabledState is false the image URL is forced to null, which lets displayTitleFlow
     * show the custom title.
     */
    @JvmField
    val imageUrlFlow = combine(urlFlow.map { it?.asString() }, enabledState) { url, enabled -> if (enabled) url else null }
    @JvmField
    val displayTitleFlow =combine(
            customTitleState,
            // a text title is only shown while there is no image
            imageUrlFlow.map { it == null }
    ) { customTitle, naiveDetermination ->
        if (naiveDetermination) customTitle else null
    }

    @JvmField
    val navigationActionFlow = combine(navigationActionState, navigationMenuAction) { previous, next ->
        when (next) {
            // A menu CustomNavigation replaces only a null or BackNavigation value. A menu
            // BackNavigation keeps the current value. Any other menu action replaces it outright.
            RootBackNavigation.back, is CustomNavigation -> if (next != RootBackNavigation.back && (previous == null || previous == RootBackNavigation.back)) next else previous
            else -> next
        }
    }

    @JvmField
    val showBackFlow = navigationActionFlow.map { navigationAction ->
        navigationAction != RootBackNavigation.back
    }

    /**
     * The toolbar of a tab opened from a link: it shows [title] until the page gives its own. Page
     * theme and image come later from the page; until then it keeps the default back navigation.
     */
    constructor(title: String) : this(
            kotlinx.coroutines.flow.emptyFlow(),
            kotlinx.coroutines.flow.flowOf(RootBackNavigation.back),
            kotlinx.coroutines.flow.flowOf(null),
            kotlinx.coroutines.flow.flowOf(false)
    ) {
        customTitleState.value = title
    }

    /**
     * The modal dialog's toolbar: the site's toolbar style once it is known, its own title and
     * navigation. Its container always shows (loadingState, which hides the container, stays
     * false); the page's loading flag has no view in the toolbar.
     */
    constructor(style: Flow<ToolbarConfig?>, @Suppress("UNUSED_PARAMETER") loading: Flow<Boolean>) : this(
            style.filterNotNull(),
            kotlinx.coroutines.flow.flowOf(RootBackNavigation.back),
            kotlinx.coroutines.flow.flowOf(null),
            kotlinx.coroutines.flow.flowOf(false)
    )
}
