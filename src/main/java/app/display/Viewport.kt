package app.display

import theme.NavMenuStyle

/** A theme of the site's screens; its [bounds] are the user menu's look in it (theme.SiteTheme is one). */
open class Viewport(navMenuStyle: NavMenuStyle) {
    @JvmField
    val bounds: Bounds? = Bounds(navMenuStyle)
}
