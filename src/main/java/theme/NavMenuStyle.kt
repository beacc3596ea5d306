package theme

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R

/**
 * The navigation drawer's look: its tinted [background], the padding around the drawer
 * ([navPadding]) and the [MenuStyle] fields for its rows.
 */
data class NavMenuStyle(
    @JvmField val background: Drawable,
    @JvmField val navPadding: EdgeInsets,
    @JvmField val padding: EdgeInsets,
    @JvmField val primaryColor: Int,
    @JvmField val secondaryColor: Int,
    @JvmField val tertiaryColor: Int,
    @JvmField val backgroundColor: Int,
    @JvmField val borderColor: Int,
    @JvmField val accentColor: Int,
    @JvmField val textSize: Float,
    @JvmField val secondaryTextSize: Float,
    @JvmField val headerPadding: EdgeInsets,
    @JvmField val footerPadding: EdgeInsets,
    @JvmField val highlightColor: Int,
) {
    companion object {

        /**
         * The drawer when the site sends no theme. Built the way the site-config parser builds a
         * themed one, so that both look alike: the background drawable multiplied by the list
         * colour, and the menuPadding resource at the sides.
         */
        @JvmStatic
        fun defaults(resourceProvider: ResourceProvider): NavMenuStyle {
            val menu = MenuStyle.defaults(resourceProvider, SiteTheme.DEFAULT_BASE_FONT_SIZE)
            val background = resourceProvider.getNavMenuBackground()
            background.colorFilter = PorterDuffColorFilter(menu.backgroundColor, PorterDuff.Mode.MULTIPLY)
            val side = resourceProvider.getInteger(R.integer.menuPadding)
            return NavMenuStyle(
                background, EdgeInsets(side, 4, side, 4), menu.padding,
                menu.primaryColor, menu.secondaryColor, menu.tertiaryColor, menu.backgroundColor,
                menu.borderColor, menu.accentColor, menu.textSize, menu.secondaryTextSize,
                menu.headerPadding, menu.footerPadding, menu.highlightColor,
            )
        }
    }
}
