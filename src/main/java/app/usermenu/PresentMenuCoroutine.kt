/*
 * Shows the user menu as a drop-down popup anchored to a view in the presenter's activity.
 * present() sizes a focusable window, picks theme bounds and, when a footer is given, builds a
 * themed footer whose action closes the window. It then inflates a RecyclerView on the main
 * thread, binds a UserMenuViewModel to it through the binder registered for that type, and shows
 * the popup. Dismissing the window cancels the scope used for binding.
 */
package app.usermenu

import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.api.MenuFooter
import app.api.UserMenuApiResponse
import app.binding.MenuViewHolder
import app.content.viewmodel.FooterTheme
import app.content.viewmodel.MenuFooterViewModel
import app.content.viewmodel.ThemedMenuFooter
import app.layout.getMargins
import app.theme.Bounds
import app.viewbinding.ViewBinder
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PresentMenuCoroutine(
    val presenter: UserMenuPresenter,
    val menuFooter: MenuFooter?,
    val usr: UserMenuApiResponse
) {

    suspend fun present() {
        val activity = this.presenter.activityProvider()
        // Without the anchor view no popup is built and the call just returns.
        val anchor = activity.findViewById<View>(R.id.anchor) ?: return
        val window = PopupWindow().apply {
            width = this@PresentMenuCoroutine.presenter.resources.getDimension(R.dimen.user_menu_width).toInt()
            // -2 is the platform's WRAP_CONTENT, so the height follows the content while the width
            // comes from the dimension resource.
            height = -2
            this.isFocusable = true
        }

        // Uses the theme source's current bounds when it has any, otherwise bounds read from
        // resources; the footer and the menu view model both get this same value.
        val codeTraceBounds = this@PresentMenuCoroutine.presenter.themeSource.current()
            ?: Bounds.fromResources(this@PresentMenuCoroutine.presenter.resources)

        val menuFooterViewModel = this@PresentMenuCoroutine.menuFooter?.let {
            val secondaryColor = codeTraceBounds.secondaryColor
            val primaryColor = codeTraceBounds.primaryColor
            val backgroundColor = codeTraceBounds.backgroundColor

            val footerTheme = FooterTheme(backgroundColor, secondaryColor, primaryColor)
            MenuFooterViewModel(
                ThemedMenuFooter(
                    it,
                    footerTheme
                ),
                { window.dismiss() }
            )
        }

        coroutineScope {
            // Inflating, binding and showing touch views, so they run on the main dispatcher; the
            // window and footer above are only configured, not shown.
            withContext(Dispatchers.Main) {
                val userMenuApiResponse = UserMenuViewModel(
                    menuResources = this@PresentMenuCoroutine.presenter.resources,
                    response = this@PresentMenuCoroutine.usr,

                    codeTraceBounds = codeTraceBounds,

                    margins = getMargins(activity),

                    eventProcessor = this@PresentMenuCoroutine.presenter.eventProcessor,

                    logOutAction = {
                        this@PresentMenuCoroutine.presenter.scope.launch {
                            window.dismiss()
                        }
                    },

                    menuFooterViewModel = menuFooterViewModel
                )

                val rootView = activity.layoutInflater
                    .inflate(
                        R.layout.user_menu_view_model,
                        null,
                        false
                    ) ?: throw NullPointerException("rootView")
                // The layout root must be a RecyclerView; any other type fails here with a
                // ClassCastException.
                val registrationView = rootView as RecyclerView
                val binding = MenuViewHolder(registrationView)

                // Look up the binder registered for this view model type.
                val factory = this@PresentMenuCoroutine.presenter.binderFactory.value
                    .binders[UserMenuViewModel::class.java]
                    ?: throw Exception(
                        "Unhandled ViewModel type: ${UserMenuViewModel::class.java}, actual ViewModel: $userMenuApiResponse"
                    )
                // The binder receives this main-thread scope, so work it launches there is tied to
                // the popup.
                @Suppress("UNCHECKED_CAST")
                (factory() as ViewBinder<MenuViewHolder, UserMenuViewModel>)
                    .bind(this, binding, userMenuApiResponse)

                window.contentView = registrationView
                window.showAsDropDown(anchor)
                // Cancelling this scope on dismiss stops any coroutines the binder launched in it;
                // until they finish or are cancelled, withContext, and so present(), stays
                // suspended.
                window.setOnDismissListener {
                    cancel()
                }
            }
        }
    }
}
