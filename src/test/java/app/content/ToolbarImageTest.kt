package app.content

import app.api.Empty
import app.api.TabEntry
import app.api.Tabbed
import kgourl.KgoUrlCreator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** The toolbar image: the active tab's navBarImage, or the site's topNavBarImageUrl when the hello has no tabs. */
class ToolbarImageTest {

    @Before
    fun site() {
        KgoUrlCreator.init("https", "campus.example.edu")
    }

    private fun imageFor(tabs: app.api.TabInfo, siteImage: String?, activeTab: Int): Any? {
        val urls = ToolbarImageUrlsFunction(3, null).invoke(tabs, siteImage, null)
        return ToolbarImageSelector(3, null).invoke(activeTab, urls, null)
    }

    @Test
    fun eachTabShowsItsOwnImage() {
        val tabs = Tabbed(arrayListOf(
            TabEntry("home", "Home", "/home", "home", "/img/home.png"),
            TabEntry("news", "News", "/news", "news", null),
        ))
        assertEquals(KgoUrlCreator.create("/img/home.png"), imageFor(tabs, "/img/site.png", 0))
        // a tab without an image shows its title, not the site's image
        assertNull(imageFor(tabs, "/img/site.png", 1))
        assertNull(imageFor(tabs, "/img/site.png", 5))
    }

    @Test
    fun withoutTabsTheSiteImageShows() {
        assertEquals(KgoUrlCreator.create("/img/site.png"), imageFor(Empty.INSTANCE, "/img/site.png", 0))
        assertNull(imageFor(Empty.INSTANCE, null, 0))
    }
}
