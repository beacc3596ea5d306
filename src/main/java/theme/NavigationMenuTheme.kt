package theme

import android.util.DisplayMetrics
import app.theme.MenuTheme

/** The drawer's theme as NavigationMenuViewModel receives it; built from the site theme's [NavMenuStyle]. */
class NavigationMenuTheme(style: NavMenuStyle, displayMetrics: DisplayMetrics) : MenuTheme(style, displayMetrics)
