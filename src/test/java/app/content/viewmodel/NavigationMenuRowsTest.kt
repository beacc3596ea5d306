/*
 * Builds drawer rows through NavigationMenuAdapter from row view models: a search field, a section
 * header, a link and a footer, each bound to a fresh holder of its own view type. The first test
 * reads back the texts, icon visibility and background the binders set. It then clicks the link,
 * submits a search and clicks the footer, checking that each passes its URL to the open callback
 * in that order. The second test covers a blank heading and a link with neither subtitle nor icon.
 * Binding work posted to the main looper runs only when idle() drains it.
 */
package app.content.viewmodel

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import org.robolectric.RuntimeEnvironment
import app.api.MenuFooter
import app.api.MenuLink
import app.api.MenuSearchInput
import app.api.MenuSection
import app.content.binding.SearchViewBinding
import app.menu.NavigationMenuAdapter
import app.menu.MenuRowLayouts
import app.resources.ResourceProvider
import app.viewbinding.ViewModelRegistry
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import databinding.NavMenuItemBinding
import databinding.SectionHeaderBinding
import kgourl.KgoUrl
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import theme.NavMenuStyle
import theme.NavigationMenuTheme

/** The drawer's rows, shown by NavigationMenuAdapter with the binders of the ViewModelRegistry. */
// The rows need no app wiring; a plain Application keeps the test apart from the start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationMenuRowsTest {

    private val opened = mutableListOf<String>()
    /**
     * Records each opened URL as a string, so one list shows what every row opened and in which
     * order.
     */
    private val open: (KgoUrl) -> Unit = { opened += it.toUrlString() }
    /**
     * This main-dispatcher scope is handed to the adapter and cancelled after each test, so no
     * binding outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private lateinit var parent: ViewGroup
    private lateinit var theme: NavigationMenuTheme

    @Before
    fun setUp() {
        // Robolectric starts no content providers by itself, so Picasso's is set up here under its
        // authority before a row loads an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.pyxismobile.iUSF2.ui.activity.com.squareup.picasso")
        KgoUrlCreator.init("https", "example.edu")
        val app = RuntimeEnvironment.getApplication()
        // The rows inflate in a parent themed with AppTheme, so their theme attributes resolve.
        parent = FrameLayout(ContextThemeWrapper(app, R.style.AppTheme))
        // The default menu style is read from the app's resources and scaled by its display
        // metrics; the assertions compare against its colors and padding.
        theme = NavigationMenuTheme(NavMenuStyle.defaults(ResourceProvider(app.resources)), app.resources.displayMetrics)
    }

    @After
    fun tearDown() = scope.cancel()

    /**
     * Holders are created and bound one per row, by index, without recycling. The looper is then
     * idled so anything the binders posted has run before the holders are read.
     */
    private fun show(vararg rows: ViewModel): List<NavigationMenuAdapter.RowHolder> {
        val adapter = NavigationMenuAdapter(scope, ViewModelRegistry(), MenuRowLayouts.rows)
        adapter.setItems(rows.toList())
        return rows.indices.map { i ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(i)).also { adapter.onBindViewHolder(it, i) }
        }.also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun drawerRowsShowTheMenusAndOpenTheirLinks() {
        val news = MenuLink("l1", "News", "Today", "https://example.edu/news", "https://example.edu/news.png", "News icon")
        val rows = show(
            SearchViewModel(MenuSearchInput("https://example.edu/search", "q", "Search the site"), theme, open),
            SectionHeaderViewModel("Explore", theme),
            NavigationMenuLinkViewModel(news, theme, open),
            MenuFooterViewModel(ThemedMenuFooter(MenuFooter(null, "About us", "https://example.edu/about", 48), FooterTheme(theme.backgroundColor, theme.linkColor, theme.textColor!!)), open),
        )
        val search = (rows[0].binding as SearchViewBinding).searchView
        assertEquals("Search the site", search.queryHint.toString())
        assertEquals("Explore", (rows[1].binding as SectionHeaderBinding).title.text.toString())
        val link = rows[2].binding as NavMenuItemBinding
        assertEquals("News", link.title.text.toString())
        assertEquals("Today", link.url.text.toString())
        assertEquals(View.VISIBLE, link.menuLinkIcon.visibility)
        assertEquals(theme.menuItemBackgroundColor, (link.root.background as android.graphics.drawable.ColorDrawable).color)
        val footer = rows[3].binding.root as TextView
        assertEquals("About us", footer.text.toString())
        assertTrue(footer.isClickable)

        link.root.performClick()
        idle()
        // The user types in the field, with the keyboard up; the search puts it away with the drawer.
        val keyboard = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager::class.java)!!
        keyboard.showSoftInput(search.findViewById(R.id.search_src_text), 0)
        // The true argument submits the query. The search builds its URL from the input's address
        // and its "q" parameter, encoding the space as %20.
        search.setQuery("exam hours", true)
        // Submitting hides the keyboard that was shown just above.
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        footer.performClick()
        idle()
        // The order is link, search, footer, matching the clicks and the submit above.
        assertEquals(listOf("https://example.edu/news", "https://example.edu/search?q=exam%20hours", "https://example.edu/about"), opened)
    }

    @Test
    fun emptySectionHeadingShowsTheSpacerAndLinkWithoutIconHidesIt() {
        val plain = MenuLink("l2", "Events", null, "https://example.edu/events", null, null)
        // A heading of spaces alone counts as empty, so the title hides and the spacer takes its
        // place.
        val rows = show(SectionHeaderViewModel("  ", theme), NavigationMenuLinkViewModel(plain, theme, open))
        val header = rows[0].binding as SectionHeaderBinding
        assertEquals(View.GONE, header.title.visibility)
        assertEquals(View.VISIBLE, header.sectionHeaderSpacer.visibility)
        val link = rows[1].binding as NavMenuItemBinding
        assertEquals(View.GONE, link.menuLinkIcon.visibility)
        assertEquals(View.GONE, link.url.visibility)
        // Without an icon, the text still keeps the theme's left padding.
        assertEquals(theme.menuItemPadding.left, link.navMenuTextContainer.paddingLeft)
    }
}
