package app.components

import android.content.res.Resources
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import theme.NavigationMenuTheme
import theme.SiteTheme

/** The drawer's theme: the site theme's navigation-menu style, measured for the screen. */
class NavMenuFlow(siteThemes: Flow<SiteTheme>) :
    Flow<NavigationMenuTheme> by siteThemes.map({ NavigationMenuTheme(it.navMenuStyle, Resources.getSystem().displayMetrics) })
