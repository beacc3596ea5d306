package app.theme

/** One colour of the site theme, as an ARGB int, for a view to paint with. */
data class ThemeColor(@JvmField val color: Int)
