/*
 * Packs many small callbacks into one function type. invoke casts tagInstance to the type that the
 * chosen index expects and runs one action. That action either returns a looked-up or newly built
 * value, or performs a side effect and returns Unit. Indices 0 to 14 have their own branches; any
 * other index treats tagInstance as a ViewModelListAdapter and returns its scope with a fresh
 * SupervisorJob. A mismatched index and tagInstance fails with ClassCastException at the cast.
 * Only the two constructor values are kept, so branches that build objects build a new one on
 * every call.
 */
package activity

import adapter.ViewModelListAdapter
import adapter.ViewModelListAdapter.MenuSectionSupplier
import android.os.Build
import androidx.appcompat.widget.Toolbar
import app.api.ApiRequestRunner
import api.ApiSequencer
import tordelor.auth.DataAccessAuditor
import biometric.BiometricChecker
import biometric.BiometricManagerWrapper
import com.google.android.material.navigation.NavigationBarView
import com.pyxismobile.iUSF2.ui.activity.R
import app.modal.ContentDialogFragment
import config.ApiSettings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus
import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.application.TordelorApplication
import org.koin.core.parameter.parametersOf
import screen.ModuleScreen
import services.ApplicationServices
import usermenu.CloseUserMenuBinder
import usermenu.CloseUserMenuViewModel
import usermenu.NavMenuItemViewModel
import usermenu.NavigationMenuFooterBinder
import usermenu.SectionHeadingBinder
import usermenu.SectionLinkBinder
import usermenu.UserMenuLinkViewModel
import app.content.viewmodel.MenuFooterViewModel
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuViewModel

/** Supplies one of several values, chosen by [index], from [tagInstance]. */
class SwitchingSupplier(
    val tagInstance: Any,
    val index: Int,
) : (() -> Any?) {
    override fun invoke(): Any? =
        when (index) {
            0 -> {
                (tagInstance as BaseDrawerActivity).javaClass
                // This supplier always fails with a NullPointerException.
                throw NullPointerException()
            }
            1 -> {
                val activity = tagInstance as ModuleActivity
                // The activity's application must be a TordelorApplication, or the cast throws
                // before any lookup.
                ApplicationServices.from(activity.application as TordelorApplication)
            }
            2 -> {
                val sequencer = tagInstance as ApiSequencer
                // Adding Dispatchers.IO replaces only the dispatcher of the sequencer's scope, so
                // the runner's work keeps that scope's Job for cancellation but runs off the main
                // thread.
                ApiRequestRunner(sequencer.client, sequencer.scope + Dispatchers.IO)
            }
            3 -> {
                val auditor = tagInstance as DataAccessAuditor
                // On API levels below 30, for example SDK_INT 29, the branch throws a plain
                // Exception before the inner OnOpNotedCallback is constructed.
                if (Build.VERSION.SDK_INT < 30) {
                    throw Exception("Attempting to create OnOpNotedCallback on version of Android that does not support this API.")
                }
                auditor.OnOpNotedCallback()
            }
            4 -> BiometricManagerWrapper((tagInstance as BiometricChecker).context)
            // Side-effect branches (5, 8, 9, 11, 13) return Unit explicitly so that every branch
            // yields a value for the Any? result.
            5 -> {
                (tagInstance as ContentDialogFragment).close()
                Unit
            }
            6 -> (tagInstance as ModuleScreen).moduleContext.host.activity
            // tagInstance must be a zero-argument function; its result is passed through
            // unchanged.
            7 -> (tagInstance as () -> Any?)()
            // Passing null removes the listener that was set before, here and in the toolbar
            // branch.
            8 -> {
                (tagInstance as NavigationBarView).setOnItemReselectedListener(null)
                Unit
            }
            9 -> {
                (tagInstance as Toolbar).setNavigationOnClickListener(null)
                Unit
            }
            // A null url yields null without calling ApiSettings.parse.
            10 -> (tagInstance as NavigationMenuLinkViewModel).item.url?.let { ApiSettings.parse(it) }
            11 -> {
                (tagInstance as NavigationMenuViewModel).isJobRunning.value = false
                Unit
            }
            12 -> (tagInstance as TordelorApplication).appContext
            13 -> {
                (tagInstance as CompletableDeferred<Unit>).complete(Unit)
                Unit
            }
            // The Koin parameters keep this order: the scope first, then a list of four section
            // suppliers. Each supplier pairs a layout with the view-model class it displays and
            // the binder that fills it.
            14 ->
                parametersOf(
                    tagInstance as CoroutineScope,
                    listOf(
                        MenuSectionSupplier(
                            R.layout.user_menu_section_heading_view_model,
                            NavMenuItemViewModel::class.java,
                            SectionHeadingBinder,
                        ),
                        MenuSectionSupplier(
                            R.layout.user_menu_section_link_view_model,
                            UserMenuLinkViewModel::class.java,
                            SectionLinkBinder,
                        ),
                        MenuSectionSupplier(
                            R.layout.close_user_menu_view_model,
                            CloseUserMenuViewModel::class.java,
                            CloseUserMenuBinder,
                        ),
                        MenuSectionSupplier(
                            R.layout.navigation_menu_footer_view_model2,
                            MenuFooterViewModel::class.java,
                            NavigationMenuFooterBinder,
                        ),
                    ),
                )
            else -> (tagInstance as ViewModelListAdapter).scope + SupervisorJob()
        }
}
