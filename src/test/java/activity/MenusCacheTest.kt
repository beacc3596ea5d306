/*
 * Writes a full menus reply with the cache writer, reads it back with the menus parser, and
 * expects an equal value. The sample fills optional fields in some places and leaves them null or
 * empty in others, such as a section with no links, so both kinds of value pass through the write
 * and the read.
 */
package activity

import app.api.MenuFooter
import app.api.MenuLink
import app.api.MenuSearchInput
import app.api.MenuSection
import app.api.MenusApiResponse
import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import json.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Test

class MenusCacheTest {

    /**
     * The heading is derived from the id, so section("n2") gives a section headed "Heading n2"
     * with no links.
     */
    private fun section(id: String, vararg links: MenuLink) = MenuSection(id, "links", "Heading $id", links.toList())

    @Test
    fun savedMenusReadBackAsTheSameMenus() {
        val menus = MenusApiResponse(
            UserMenuApiResponse(
                "Me", "https://site.test/me.png",
                listOf(section("u1", MenuLink("l1", "Profile", null, "https://site.test/profile", null, null))),
                "Open", "Close", false,
            ),
            NavigationMenuResponse(
                "Menu", null,
                listOf(
                    section("n1", MenuLink("l2", "News", "Latest", "https://site.test/news", "https://site.test/n.png", "news icon")),
                    section("n2"),
                ),
                MenuSearchInput("https://site.test/search", "q", "Search"),
                MenuFooter("<b>f</b>", "Site", "https://site.test", 40),
                null, "Close",
            ),
        )

        // Kind 2 writes the menus reply that is cached; the menus parser reads it back.
        val saved = ActivityFunctionDispatcher(2).invoke(menus) as String

        // The saved string is parsed into JSON first and then handed to the menus parser, so any
        // field lost in either direction breaks the equality.
        assertEquals(menus, MenusApiResponse.MenusResponseParser.parse(JsonUtils.parse(saved)))
    }
}
