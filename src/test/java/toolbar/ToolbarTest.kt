/*
 * Exercises the toolbar's view model flows and its menu updater against a real inflated toolbar
 * binding in a Robolectric activity. The view model is built from theme, drawer-action, image-URL
 * and flag flows that the tests change, and helpers read the first value of its derived flows.
 * apply pushes a ToolbarConfiguration straight through ToolbarMenuUpdater. The badge checks lay
 * the views out, then read private drawable and overlay fields by reflection.
 */
package toolbar

import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.core.graphics.Insets
import app.badge.BadgeConfiguration
import app.content.ToolbarBadgeConfigFunction
import com.google.android.material.badge.BadgeDrawable
import com.pyxismobile.iUSF2.ui.activity.R
import databinding.ToolbarBinding
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import theme.ToolbarConfig
import kgourl.KgoUrl

/** The toolbar: which navigation button it shows, its title or image, its menu items and badge, its visibility. */
// The rules need no app wiring, so a plain Application keeps them apart from the start-up.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ToolbarTest {
    /**
     * Fixed toolbar colours as ARGB ints; the theme's iconColor is later expected as the tint of
     * the navigation icon.
     */
    private val theme = ToolbarConfig(0xFF112233.toInt(), 0xFFFFFFFF.toInt(), 0xFFEEEEEE.toInt(), "light")
    /**
     * The drawer-side action fed to the model; tests replace it with open-drawer and close-drawer
     * actions.
     */
    private val menuAction = MutableStateFlow<NavigationAction>(RootBackNavigation.back)
    /**
     * The toolbar image URL; null means there is no image, so the title can show.
     */
    private val url = MutableStateFlow<KgoUrl?>(null)
    private val model = ToolbarViewModel(MutableStateFlow(theme), menuAction, url, MutableStateFlow(false))
    private lateinit var binding: ToolbarBinding
    private lateinit var scope: CoroutineScope

    @Before
    fun setUp() {
        // The title test builds a URL with KgoUrlCreator, whose site is static state.
        KgoUrlCreator.init("https", "campus.example.edu")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        binding = ToolbarBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        // Runs work posted during inflation before a test touches the toolbar.
        shadowOf(Looper.getMainLooper()).idle()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    /**
     * Each helper takes only the first value, which is the state as it stands after the last
     * change, so runBlocking returns at once.
     */
    private fun action() = runBlocking { model.navigationActionFlow.first() }
    private fun showsButton() = runBlocking { model.showBackFlow.first() }
    private fun title() = runBlocking { model.displayTitleFlow.first() }

    /**
     * Bypasses the view model: the updater gets the given action and items with the fixed theme,
     * and show = false hides the navigation button.
     */
    private fun apply(action: NavigationAction?, items: List<MenuItemModel>, show: Boolean = true) {
        ToolbarMenuUpdater(binding, null).invoke(ToolbarViewModelBinder.ToolbarConfiguration(action, items, theme, show), null)
    }

    /**
     * Every item uses the same drawable, so tests tell items apart only by title, id and badge.
     */
    private fun item(title: String, badge: BadgeConfiguration?, onTap: () -> Unit = {}) =
        MenuItemModel(title, MenuItemModel.MenuItemIcon(R.drawable.menu_user, null), badge, onTap)

    @Test
    fun navigationActionFollowsTheStackAndTheDrawer() {
        // root of the stack, menu disabled: nothing to show
        assertSame(RootBackNavigation.back, action())
        assertFalse(showsButton())
        // root, menu closed: the button opens the drawer
        val openDrawer = CustomNavigation {}
        menuAction.value = openDrawer
        assertSame(openDrawer, action())
        assertTrue(showsButton())
        // deeper in the stack: back wins over opening the drawer
        val back = BackNavigation {}
        // navigationActionState is the stack's own action; menuAction still holds openDrawer here,
        // so this shows that back outranks it.
        model.navigationActionState.value = back
        assertSame(back, action())
        // drawer open: closing it wins over everything
        val closeDrawer = DrawerCloseNavigation {}
        menuAction.value = closeDrawer
        assertSame(closeDrawer, action())
    }

    @Test
    fun titleShowsOnlyWhileThereIsNoImage() {
        model.customTitleState.value = "News"
        assertEquals("News", title())
        // Setting an image hides the title and exposes the image as an absolute URL on the site.
        url.value = KgoUrlCreator.create("/images/logo.png")
        assertNull(title())
        assertEquals("https://campus.example.edu/images/logo.png", runBlocking { model.imageUrlFlow.first() })
        // away from the root of the stack the image gives way to the title again
        model.enabledState.value = false
        assertEquals("News", title())
        assertNull(runBlocking { model.imageUrlFlow.first() })
    }

    @Test
    fun navigationIconMatchesTheAction() {
        val descriptions = mapOf(
            BackNavigation {} to "Back",
            RootBackNavigation.back to "Back",
            CloseNavigation {} to "Close",
            CustomNavigation {} to "Open menu",
            DrawerCloseNavigation {} to "Close menu",
        )
        // Each action must set its own content description and a non-null icon.
        for ((action, description) in descriptions) {
            apply(action, emptyList())
            assertEquals(description, binding.toolbar.navigationContentDescription)
            assertNotNull(binding.toolbar.navigationIcon)
        }
        // The arrow takes the theme's icon colour.
        val icon = binding.toolbar.navigationIcon!!
        // Reads the tint from BitmapDrawable's private mBitmapState and its mTint field by
        // reflection, so a renamed framework field breaks this check.
        val state = BitmapDrawable::class.java.getDeclaredField("mBitmapState").apply { isAccessible = true }.get(icon)
        assertEquals(theme.iconColor, (state.javaClass.getDeclaredField("mTint").apply { isAccessible = true }.get(state) as ColorStateList?)?.defaultColor)
        // NoNavigation removes the icon, and so does an ordinary back action when show is false.
        apply(NoNavigation, emptyList())
        assertNull(binding.toolbar.navigationIcon)
        apply(BackNavigation {}, emptyList(), show = false)
        assertNull(binding.toolbar.navigationIcon)
    }

    @Test
    fun eachMenuItemHasItsOwnIdAndRunsItsOwnAction() {
        val tapped = mutableListOf<String>()
        // Both items record their title when tapped; tapping the second must run only its own
        // action.
        apply(RootBackNavigation.back, listOf(item("Alerts", null) { tapped += "Alerts" }, item("Profile", null) { tapped += "Profile" }))
        val menu = binding.toolbar.menu
        assertEquals(2, menu.size())
        assertNotEquals(menu.getItem(0).itemId, menu.getItem(1).itemId)
        assertEquals("Profile", menu.getItem(1).contentDescription)
        // Triggering by id returns true once the item is handled, and only the Profile lambda may
        // have run.
        assertTrue(menu.performIdentifierAction(menu.getItem(1).itemId, 0))
        assertEquals(listOf("Profile"), tapped)
    }

    @Test
    fun unreadBadgeShowsOnItsOwnItemAndGoesWithTheCount() {
        apply(RootBackNavigation.back, listOf(item("Alerts", null), item("Profile", BadgeConfiguration.BadgeCount(3))))
        layOut()
        // The badge drawable is kept as a tag on the toolbar, so the same object can be looked for
        // after the second apply.
        val badge = binding.toolbar.getTag(R.id.user_menu_badge_drawable) as BadgeDrawable
        assertEquals(3, badge.number)
        assertEquals(listOf("Profile"), itemViewsShowing(badge))
        // With the count replaced by None, the earlier badge drawable must be in no item's
        // overlay.
        apply(RootBackNavigation.back, listOf(item("Alerts", null), item("Profile", BadgeConfiguration.None)))
        layOut()
        assertEquals(emptyList<String>(), itemViewsShowing(badge))
    }

    /** Titles of the toolbar's item views whose overlay draws the badge. */
    private fun itemViewsShowing(badge: BadgeDrawable): List<String> {
        // The toolbar holds exactly one ActionMenuView, and single() fails the test otherwise.
        val menuView = (0 until binding.toolbar.childCount).map { binding.toolbar.getChildAt(it) }.filterIsInstance<ActionMenuView>().single()
        return (0 until menuView.childCount).map { menuView.getChildAt(it) }.filterIsInstance<ActionMenuItemView>()
            .filter { view -> overlayDrawables(view).any { it === badge } }
            .map { it.itemData.title.toString() }
    }

    private fun overlayDrawables(view: View): List<Any?> {
        // A view overlay keeps its drawables in private fields of its view group, read here by
        // reflection; a null list means nothing was ever added.
        val group = view.overlay.javaClass.getDeclaredField("mOverlayViewGroup").apply { isAccessible = true }.get(view.overlay)
        val drawables = group.javaClass.getDeclaredField("mDrawables").apply { isAccessible = true }.get(group) as List<*>?
        return drawables ?: emptyList<Any?>()
    }

    @Test
    fun defaultBadgeSettingHidesTheCount() {
        val count = BadgeConfiguration.BadgeCount(4)
        // With the first argument true, a count of 4 gives None; with false, the same count object
        // passes through unchanged.
        assertSame(BadgeConfiguration.None, ToolbarBadgeConfigFunction(3, null).invoke(true, count, null))
        assertSame(count, ToolbarBadgeConfigFunction(3, null).invoke(false, count, null))
    }

    private fun layOut() {
        // the badge is attached and removed in posted work, once the item views are laid out
        binding.root.requestLayout()
        // Runs the posted attach or detach work after the layout pass.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
