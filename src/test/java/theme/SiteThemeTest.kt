/*
 * Checks how SiteTheme reads colours and integers from theme JSON, and how MenuStyle and
 * NavMenuStyle fill their fields from a theme or from app resources. Resources come through a
 * ResourceProvider over the Robolectric application's resources, so the expected defaults come
 * from the same R values the styles read.
 */
package theme

import android.app.Application
import android.graphics.Color
import app.resources.ResourceProvider
import com.pyxismobile.iUSF2.ui.activity.R
import json.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SiteThemeTest {

    private val resources = ResourceProvider(RuntimeEnvironment.getApplication().resources)

    @Test
    fun coloursParseFromHexOrFallBack() {
        // Hex with and without '#', three-digit shorthand and eight-digit ARGB all read; five
        // digits, a colour name and a bare JSON number do not.
        val theme = JsonUtils.parse(
            """{"a":"#336699","b":"336699","c":"#369","d":"#80336699","bad":"#12345","word":"red","n":3355545}"""
        )
        val expected = Color.rgb(0x33, 0x66, 0x99)
        assertEquals(expected, SiteTheme.parseColor(theme.get("a"), 0))
        assertEquals(expected, SiteTheme.parseColor(theme.get("b"), 0))
        assertEquals(expected, SiteTheme.parseColor(theme.get("c"), 0))
        // In the eight-digit form the first pair is alpha, so #80336699 is alpha 0x80 over 336699.
        assertEquals(Color.argb(0x80, 0x33, 0x66, 0x99), SiteTheme.parseColor(theme.get("d"), 0))
        for (key in listOf("bad", "word", "n", "missing")) {
            // The key is the assertion message, so a failure names the entry that did not fall
            // back to 5.
            assertEquals(key, 5, SiteTheme.parseColor(theme.get(key), 5))
        }
        // The first key with a readable colour wins; unreadable ones are passed over.
        assertEquals(expected, SiteTheme.color(theme, 5, "missing", "bad", "a", "d"))
        assertEquals(5, SiteTheme.color(theme, 5, "missing", "word"))
        // A numeric string parses, and a non-numeric one gives the default 16.
        assertEquals(18, SiteTheme.parseInt(JsonUtils.parse("""{"s":"18"}""").get("s"), 16))
        assertEquals(16, SiteTheme.parseInt(theme.get("word"), 16))
    }

    @Test
    fun menuStyleTakesTheSiteColoursAndResourcesForTheRest() {
        val theme = JsonUtils.parse("""{"navmenu_list_text_color":"#010203","navmenu_list_border_color":"nope"}""")
        // The unreadable border colour falls back to its resource default instead of failing the
        // whole style.
        val themed = MenuStyle.fromJson(resources, theme, 20)
        val defaults = MenuStyle.defaults(resources, 20)
        assertEquals(Color.rgb(1, 2, 3), themed.primaryColor)
        assertEquals(resources.getColor(R.color.defaultNavmenuBorderColor), themed.borderColor)
        // Apart from the text colour the themed style equals the defaults, so no other field is
        // taken from this theme.
        assertEquals(defaults.copy(primaryColor = themed.primaryColor), themed)
        assertEquals(resources.getColor(R.color.defaultNavmenuBackgroundColor), defaults.backgroundColor)
        assertEquals(20f, defaults.textSize)
        val side = resources.getInteger(R.integer.menuPadding)
        // The first and third values come from the menuPadding resource, and the other two are 4.
        assertEquals(EdgeInsets(side, 4, side, 4), NavMenuStyle.defaults(resources).navPadding)
    }
}
