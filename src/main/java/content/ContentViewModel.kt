package content

import activity.applyEdgeToEdge
import activity.collectEdgeToEdge
import app.content.viewmodel.BrowserControlStateModel
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import toolbar.ToolbarViewModel
import util.Flags
import welbemex.tordelor.activity.ModuleActivity

/** The launcher screen's root view model: what ContentBinder binds to the screen's layout. */
typealias ContentViewModel = BrowserControlStateModel

/**
 * Keeps the window's title at the shown toolbar's title, for the task switcher and accessibility.
 * Suspends for as long as the screen is shown.
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun ContentViewModel.observeTitle(activity: ModuleActivity) {
    toolbarState.filterIsInstance<ToolbarViewModel>()
        .flatMapLatest { it.displayTitleFlow }
        .collect { title -> if (title != null) activity.title = title }
}

/**
 * The screen's navigation states: a splash turns edge-to-edge off while it is shown. The status bar
 * lies over the toolbar, so its icons take the toolbar's icon style (dark on a light bar).
 */
@OptIn(ExperimentalCoroutinesApi::class)
suspend fun ContentViewModel.observeEvents(activity: ModuleActivity) = coroutineScope {
    launch { collectEdgeToEdge(activity) }
    toolbarState.filterIsInstance<ToolbarViewModel>()
        .flatMapLatest { it.themeFlow }
        .collect { theme -> activity.applyEdgeToEdge(Flags.usesDarkIcons(theme)) }
}
