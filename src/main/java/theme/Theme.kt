package theme

import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * The drawer's look as its rows read it, worked out from the site's [NavMenuStyle]: colours as
 * they are, text sizes turned from sp into pixels (the binders set sizes in pixels).
 * The Java rows read it as theme.Theme, app.theme.MenuTheme and theme.NavigationMenuTheme; Java
 * has no type alias, so each is a subclass of the one before (a MenuTheme is read into a Theme
 * variable) and every instance is a NavigationMenuTheme.
 */
open class Theme(
    @JvmField val style: NavMenuStyle,
    displayMetrics: DisplayMetrics,
) {
    @JvmField val backgroundColor: Int = style.backgroundColor
    // Optional for the search box; the drawer always has them.
    @JvmField val textColor: Int? = style.primaryColor
    @JvmField val textSize: Float? = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.textSize, displayMetrics)
    @JvmField val hintTextColor: Int? = style.secondaryColor
    @JvmField val iconColor: Int = style.primaryColor
    @JvmField val linkColor: Int = style.highlightColor

    @JvmField val menuItemBackgroundColor: Int = style.backgroundColor
    @JvmField val menuItemTitleColor: Int = style.primaryColor
    @JvmField val menuItemTitlePressedColor: Int = style.highlightColor
    @JvmField val menuItemTitleSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.textSize, displayMetrics)
    @JvmField val menuItemSubtitleColor: Int = style.secondaryColor
    @JvmField val menuItemSubtitleSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, style.secondaryTextSize, displayMetrics)
    @JvmField val menuItemPadding: ThemeSpec = ThemeSpec(style.padding)
    // Beside an icon the text needs only half the usual start padding.
    @JvmField val menuItemIconPadding: ThemeSpec =
        ThemeSpec(style.padding.left / 2, style.padding.top, style.padding.right, style.padding.bottom)

    @JvmField val sectionHeaderBackgroundColor: Int = style.accentColor
    @JvmField val sectionHeaderTextColor: Int = style.tertiaryColor
    @JvmField val sectionHeaderPadding: ThemeSpec = ThemeSpec(style.headerPadding)

    private val density = displayMetrics.scaledDensity

    override fun equals(other: Any?): Boolean =
        other is Theme && other.style == style && other.density == density

    override fun hashCode(): Int = style.hashCode() * 31 + density.hashCode()

    override fun toString(): String = "NavigationMenuTheme(style=$style)"
}
