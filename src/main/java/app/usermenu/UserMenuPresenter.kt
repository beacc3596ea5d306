package app.usermenu

import android.app.Activity
import android.content.res.Resources
import app.api.MenuLink
import app.theme.Bounds
import app.viewbinding.ViewModelRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * What the user menu popup needs from the screen: the activity it drops down in, the site's menu
 * colours, what a tapped link does, and the binders. UserMenuAction (the toolbar's profile item)
 * presents the menu through it.
 */
class UserMenuPresenter(
    @JvmField val scope: CoroutineScope,
    @JvmField val resources: Resources,
    @JvmField val themeSource: ThemeSource,
    @JvmField val activityProvider: suspend () -> Activity,
    @JvmField val eventProcessor: (MenuLink) -> Unit,
    @JvmField val binderFactory: Lazy<ViewModelRegistry>,
) {
    /** The site's menu colours as last received; null until the site theme arrives. */
    class ThemeSource(private val bounds: StateFlow<Bounds?>) {
        fun current(): Bounds? = bounds.value
    }
}
