package theme

import com.fasterxml.jackson.databind.JsonNode

/**
 * The site's theme from its site config: the body [backgroundColor], the base font size in sp and
 * the look of each part of the screen. Colours the site leaves out are the app's colour resources.
 */
data class SiteTheme(
    @JvmField val backgroundColor: Int,
    @JvmField val baseFontSize: Int,
    @JvmField val toolbarConfig: ToolbarConfig,
    @JvmField val tabBarConfig: TabBarConfig,
    @JvmField val navMenuStyle: NavMenuStyle,
    @JvmField val contentStyle: ContentStyle,
    @JvmField val browserControlsConfig: BrowserControlsConfig,
) : app.display.Viewport(navMenuStyle) {
    companion object {

        /** The base font size when the site gives none. */
        const val DEFAULT_BASE_FONT_SIZE = 16

        private val HEX = Regex("^[0-9A-Fa-f]+$")

        /**
         * The colour in [node], or [default] when it is missing or unreadable. Colours are hex
         * text with or without '#': RGB, RRGGBB, or AARRGGBB (alpha first, as Android writes it).
         */
        @JvmStatic
        fun parseColor(node: JsonNode?, default: Int): Int = readColor(node) ?: default

        /**
         * The colour under the first of [keys] that [theme] holds a readable colour for, else
         * [default]. Older sites name some colours differently, hence several keys.
         */
        @JvmStatic
        fun color(theme: JsonNode, default: Int, vararg keys: String): Int =
            keys.firstNotNullOfOrNull { readColor(theme.get(it)) } ?: default

        private fun readColor(node: JsonNode?): Int? {
            if (node == null || !node.isTextual) return null
            val hex = node.textValue().trim().removePrefix("#")
            if (!HEX.matches(hex)) return null
            return when (hex.length) {
                3 -> {
                    val (r, g, b) = hex.map { it.digitToInt(16) * 0x11 }
                    (0xFF shl 24) or (r shl 16) or (g shl 8) or b
                }
                6 -> (0xFF shl 24) or hex.toInt(16)
                8 -> hex.toLong(16).toInt()
                else -> null
            }
        }

        /** A whole number in [node] (number or numeric text), or [default]. */
        @JvmStatic
        fun parseInt(node: JsonNode?, default: Int): Int = when {
            node == null -> default
            node.isIntegralNumber && node.canConvertToInt() -> node.intValue()
            node.isTextual -> node.textValue().trim().toIntOrNull() ?: default
            else -> default
        }
    }
}
