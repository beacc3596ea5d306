package app.components

import actionbar.ActionBarViewModel
import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import app.badge.BadgeConfiguration
import app.content.ContentInitializer
import app.content.ToolbarBadgeConfigFunction
import app.content.UserMenuInitializeStep
import app.theme.Bounds
import app.usermenu.UserMenuPresenter
import app.viewbinding.ViewModelRegistry
import kgourl.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.koin.core.context.GlobalContext
import theme.NavigationMenuTheme
import toolbar.MenuItemModel

/**
 * The user menu's presenter (ComponentInitializer kind 45): the popup drops down in the activity in
 * front, in the site's menu colours, and a tapped link opens in the tab shown, as a menu request.
 */
fun EntryPointDependenciesImpl.createUserMenuPresenter(): UserMenuPresenter {
    val resources = context.resources
    val bounds = combine(getSiteState().themeState, displayScales()) { config, _ ->
        config?.siteTheme?.let { Bounds(NavigationMenuTheme(it.navMenuStyle, resources.displayMetrics)) }
    }.stateIn(coroutineScope, SharingStarted.Eagerly, null)
    return UserMenuPresenter(
        // The popup is made, shown and dismissed on the main thread.
        coroutineScope + Dispatchers.Main,
        resources,
        UserMenuPresenter.ThemeSource(bounds),
        { getActivityLifecycleMonitor().getActivity() },
        { link -> ApiConfig.create(link.linkUrl)?.let { launchMenuRequest(it) } },
        lazy { GlobalContext.get().get<ViewModelRegistry>() },
    )
}

/**
 * The toolbar's user-menu item, made by the screen initialiser's step from the menus reply's user
 * menu; null while the reply has no user menu. The step reads the site config when it runs, so a
 * new site config makes the item again.
 */
fun EntryPointDependenciesImpl.userMenuItems(): Flow<MenuItemModel?> {
    // The step is the suspend function the initialiser combines its inputs with; each call runs a copy of it.
    @Suppress("UNCHECKED_CAST")
    val step = UserMenuInitializeStep(ContentInitializer(getSiteState(), getUserMenuPresenter()), null)
        as suspend (UserMenuApiResponse, NavigationMenuResponse?, BadgeConfiguration) -> MenuItemModel
    // The unread-message count the pages report, unless the user menu turns the badges off.
    @Suppress("UNCHECKED_CAST")
    val badgeSetting = ToolbarBadgeConfigFunction(3, null) as suspend (Boolean, BadgeConfiguration) -> BadgeConfiguration
    val unread = unreadMessageCount.map { count -> if (count != null && count > 0) BadgeConfiguration.BadgeCount(count) else BadgeConfiguration.None }
    val badgesOff = getSiteState().menus.map { it?.userMenuApiResponse?.isShowUnreadMessageCountBadges == false }
    val badges = combine(badgesOff, unread) { off, badge -> badgeSetting(off, badge) }
    return combine(getSiteState().menus.filterNotNull(), getSiteState().themeState, badges) { menus, _, badge ->
        menus.userMenuApiResponse?.let { step(it, menus.navigationMenuApiResponse, badge) }
    }
}

/** Keeps [actionBar]'s user-menu item in step with the menus reply for as long as the action bar lives. */
fun EntryPointDependenciesImpl.launchUserMenuItem(actionBar: ActionBarViewModel): Job =
    actionBar.scope.launch { userMenuItems().collect { actionBar.userMenuItem.value = it } }
