package theme

import app.resources.ResourceProvider
import com.fasterxml.jackson.databind.JsonNode
import com.pyxismobile.iUSF2.ui.activity.R

/**
 * The look of a list menu: item text (primary), subtitles (secondary), section headings (tertiary
 * text on the accent colour), background, dividers (border) and the pressed item (highlight).
 * Text sizes are in sp, from the site's base font size.
 */
data class MenuStyle(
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

        // Subtitles are drawn at 14sp for the usual 16sp base.
        private const val SECONDARY_TEXT_SCALE = 0.875f

        /** The style from the site's theme object; each colour it lacks comes from resources. */
        @JvmStatic
        fun fromJson(resourceProvider: ResourceProvider, theme: JsonNode, baseFontSize: Int): MenuStyle =
            build(resourceProvider, baseFontSize) { key, defaultColor ->
                SiteTheme.color(theme, defaultColor, key)
            }

        /** The style when the site sends no theme: every colour from resources. */
        @JvmStatic
        fun defaults(resourceProvider: ResourceProvider, baseFontSize: Int): MenuStyle =
            build(resourceProvider, baseFontSize) { _, defaultColor -> defaultColor }

        private fun build(
            resourceProvider: ResourceProvider,
            baseFontSize: Int,
            color: (key: String, defaultColor: Int) -> Int,
        ): MenuStyle {
            fun themed(key: String, defaultRes: Int) = color(key, resourceProvider.getColor(defaultRes))
            val unit = resourceProvider.getInteger(R.integer.menuPadding)
            return MenuStyle(
                padding = EdgeInsets(unit, unit / 2, unit, unit / 2),
                primaryColor = themed("navmenu_list_text_color", R.color.defaultNavmenuTextColor),
                secondaryColor = themed("navmenu_list_secondary_text_color", R.color.defaultNavmenuSecondaryTextColor),
                tertiaryColor = themed("navmenu_section_heading_text_color", R.color.defaultNavmenuSectionHeadingTextColor),
                backgroundColor = themed("navmenu_list_background_color", R.color.defaultNavmenuBackgroundColor),
                borderColor = themed("navmenu_list_border_color", R.color.defaultNavmenuBorderColor),
                accentColor = themed("navmenu_section_heading_background_color", R.color.defaultNavmenuSectionHeadingBackgroundColor),
                textSize = baseFontSize.toFloat(),
                secondaryTextSize = baseFontSize * SECONDARY_TEXT_SCALE,
                headerPadding = EdgeInsets(unit, unit, unit, unit / 2),
                footerPadding = EdgeInsets(unit, unit, unit, unit),
                highlightColor = themed("navmenu_list_highlight_color", R.color.defaultNavmenuHighlightColor),
            )
        }
    }
}
