package app.display

import theme.NavMenuStyle

/**
 * The user menu's look as the site's theme gives it (MainServiceFactory kind 13 hands it on): the
 * site's navigation menu style, which the popup's rows share with the drawer's.
 */
class Bounds(@JvmField val menuStyle: NavMenuStyle)
