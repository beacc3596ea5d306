/*
 * Drives UserMenuAction against a real UserMenuPresenter in a Robolectric activity and inspects
 * the PopupWindow it shows. setUp registers Picasso's provider, restarts Koin with a
 * ViewModelRegistry single and themes the activity before setup. It then replaces the activity's
 * content with a FrameLayout holding a view with the id anchor. present() runs the action and
 * idles the main looper so the popup appears. It then measures and lays out the popup's
 * RecyclerView by hand, idles again, and returns the popup with its row views. The test checks
 * that sections with no links or a blank name add no rows, and that the footer comes from the
 * navigation menu.
 */
package app.usermenu

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.MenuFooter
import app.api.MenuLink
import app.api.MenuSection
import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import app.viewbinding.ViewModelRegistry
import com.pyxismobile.iUSF2.ui.activity.R
import com.squareup.picasso.PicassoProvider
import java.lang.ref.WeakReference
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The user menu: the toolbar's profile action (UserMenuAction) drops a popup below the anchor. */
// The popup needs no app wiring beyond the registry; a plain Application keeps the test apart from the start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserMenuTest {

    /**
     * Main plus SupervisorJob; tearDown cancels it along with Koin.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Records the linkUrl of each link the presenter is asked to open.
     */
    private val opened = mutableListOf<String?>()
    private lateinit var activity: AppCompatActivity
    private lateinit var presenter: UserMenuPresenter

    @Before
    fun setUp() {
        // Registers PicassoProvider under this authority so Picasso has a context when rows are
        // bound.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.pyxismobile.iUSF2.ui.activity.com.squareup.picasso")
        KgoUrlCreator.init("https", "example.edu")
        // An earlier test's app may have left the process's Koin started.
        stopKoin()
        startKoin { modules(module { single { ViewModelRegistry() } }) }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set on the built activity before setup(), so its creation runs under
        // AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        // The popup is expected to drop from this view, found by R.id.anchor.
        activity.setContentView(FrameLayout(activity).apply { addView(View(activity).apply { id = R.id.anchor }) })
        // The last argument hands the presenter its own lazily made ViewModelRegistry.
        presenter = UserMenuPresenter(scope, activity.resources, UserMenuPresenter.ThemeSource(MutableStateFlow(null)),
            { activity }, { opened += it.linkUrl }, lazy { ViewModelRegistry() })
    }

    @After
    fun tearDown() {
        scope.cancel()
        stopKoin()
    }

    private fun link(title: String) = MenuLink(title, title, null, "https://example.edu/" + title.lowercase(), null, null)

    private fun present(navigation: NavigationMenuResponse?, vararg sections: MenuSection): Pair<PopupWindow, List<View>> {
        // The action builds the popup from the user-menu response, with "Account" as its title and
        // the given sections in order.
        UserMenuAction(navigation, presenter, UserMenuApiResponse("Account", null, sections.toList(), "Open account", "Close account", true), 0).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        // The application shadow reports the last popup shown, which is the one this action just
        // opened.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView as RecyclerView
        // An exact 800 px width and up to 4000 px of height let every row fit; without a manual
        // measure and layout the RecyclerView creates no child views.
        list.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.AT_MOST))
        list.layout(0, 0, 800, list.measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
        // Rows come back in on-screen order, one view for each laid-out child.
        return popup to (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Uses the view itself if it is a TextView, else its item title, else its section header; the
     * !! fails the test if a row has none.
     */
    private fun View.text(): String = (this as? TextView ?: findViewById(R.id.navmenuItemTitle) ?: findViewById<TextView>(R.id.section_header_name))!!.text.toString()

    @Test
    fun emptySectionsGiveNoRowsAndTheFooterComesFromAnEmptyNavigationMenu() {
        // No menu items, only a footer titled "Help desk".
        val navigation = NavigationMenuResponse("Menu", null, emptyList(), null, MenuFooter(null, "Help desk", null, 48), null, null)
        // Example: the empty "none" section and the " " name of "mine" add no header rows, so only
        // People and the footer appear.
        val (popup, rows) = present(navigation, MenuSection("none", "links", null, emptyList()), MenuSection("mine", "links", " ", listOf(link("People"))))
        assertEquals(listOf("People", "Help desk"), rows.map { it.text() })
        // It drops down from the anchor (showAsDropDown keeps the anchor; a popup placed anywhere else has none).
        val anchor = PopupWindow::class.java.getDeclaredField("mAnchor").apply { isAccessible = true }.get(popup) as WeakReference<*>?
        assertSame(activity.findViewById<View>(R.id.anchor), anchor?.get())
    }
}
