package app.theme

import android.util.DisplayMetrics
import theme.NavMenuStyle
import theme.Theme

/** The menu theme under the name the search and link rows import (see [Theme]). */
open class MenuTheme(style: NavMenuStyle, displayMetrics: DisplayMetrics) : Theme(style, displayMetrics)
