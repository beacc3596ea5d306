package app.theme

import android.content.res.Resources
import app.resources.ResourceProvider
import theme.NavMenuStyle
import theme.NavigationMenuTheme

/**
 * The user menu's colours: the same menu theme as the drawer's rows (the popup reuses those rows),
 * with the three colours its footer takes.
 */
class Bounds(@JvmField val menuTheme: NavigationMenuTheme) {
    val primaryColor: Int get() = menuTheme.menuItemTitleColor
    val secondaryColor: Int get() = menuTheme.linkColor
    val backgroundColor: Int get() = menuTheme.backgroundColor

    companion object {
        /** The look when the site has sent no theme yet. */
        @JvmStatic
        fun fromResources(resources: Resources): Bounds =
            Bounds(NavigationMenuTheme(NavMenuStyle.defaults(ResourceProvider(resources)), resources.displayMetrics))
    }
}
