package theme

/**
 * The menu look used for content drawn by the app itself, such as the user menu. The same fields
 * as [MenuStyle], with [highlightColor] before the text sizes as the site-config parser passes
 * them.
 */
data class ContentStyle(
    @JvmField val padding: EdgeInsets,
    @JvmField val primaryColor: Int,
    @JvmField val secondaryColor: Int,
    @JvmField val tertiaryColor: Int,
    @JvmField val backgroundColor: Int,
    @JvmField val borderColor: Int,
    @JvmField val accentColor: Int,
    @JvmField val highlightColor: Int,
    @JvmField val textSize: Float,
    @JvmField val secondaryTextSize: Float,
    @JvmField val headerPadding: EdgeInsets,
    @JvmField val footerPadding: EdgeInsets,
)
