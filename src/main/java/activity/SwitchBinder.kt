/*
 * Returns a function object whose invoke runs one action, chosen by an integer kind, on a single
 * stored argument. Each branch casts arg to the type it needs, so pairing a kind with an argument
 * of another type throws a ClassCastException. Some branches build and return an object, such as a
 * configured snackbar, a screen model, a tracker or a list of menu registrations. Others run only
 * a side effect on arg and return Unit, and a few return arg itself after a cast.
 */
package activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.snackbar.BaseTransientBottomBar

import databinding.ConnectivitySnackbarBinding

import app.content.viewmodel.NavigationMenuFooterInflater
import menu.NavigationMenuFooterViewModel
import app.content.viewmodel.NavigationMenuLinkInflater
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuSectionHeaderInflater
import menu.NavigationMenuSectionHeaderViewModel
import app.content.viewmodel.NavigationMenuSectionHeadingInflater
import menu.NavigationMenuSectionHeadingViewModel

import app.modal.ContentDialogFragment
import app.modal.ContentStateFlow

import welbemex.tordelor.activity.ModuleActivity
import welbemex.tordelor.content.viewbinding.ViewBinder

import navigation.NavigationController

import screen.ScreenModel
import screen.ScreenStatus

import task.Task

import tracking.ActivityTracker
import tracking.LifecycleDependencies

import ui.ConnectivitySnackbar

import com.pyxismobile.iUSF2.ui.activity.R

/**
 * kind picks the branch in invoke, and arg must have the type that branch casts it to.
 */
class ModuleActivityBinder(
    private val arg: Any?,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> with((arg as ModuleActivity)) {
                val root = layoutInflater.inflate(R.layout.connectivity_snackbar, null, false)
                val layout = root as LinearLayout
                // id of the first required view that could not be found
                var missingId = R.id.busyBox
                // Each view that is found moves missingId on to the next required id. If busyBox
                // and snackbar_action are found but snackbar_text is not, the exception names
                // snackbar_text.
                val busyBox = f7.b_2.g(root, R.id.busyBox) as ImageView?
                if (busyBox != null) {
                    missingId = R.id.snackbar_action
                    // snackbar_action only has to exist; it is not passed into the binding.
                    if ((f7.b_2.g(root, R.id.snackbar_action) as ImageView?) != null) {
                        missingId = R.id.snackbar_text
                        val snackbarText = f7.b_2.g(root, R.id.snackbar_text) as TextView?
                        if (snackbarText != null) {
                            val binding = ConnectivitySnackbarBinding(layout, busyBox, snackbarText)
                            // A binder creator is looked up by the exact runtime class of the
                            // current view state, so a subclass with no entry of its own fails
                            // with the exception below.
                            val factory = binderFactory.value
                            val moduleViewModel = viewState.value
                            val viewModelClass = moduleViewModel.javaClass
                            val create = factory.creators[viewModelClass]
                                ?: throw Exception(
                                    "Unhandled ViewModel type: $viewModelClass, actual ViewModel: $moduleViewModel"
                                )
                            (create() as ViewBinder).bind(
                                a.a_2.B(this),
                                binding, viewState.value
                            )
                            // The activity's content container serves as the snackbar's parent and
                            // supplies its context.
                            val group = findViewById<View>(android.R.id.content) as ViewGroup
                            return ConnectivitySnackbar(
                                group.context, group, layout,
                                ConnectivitySnackbar.ContentCallback(layout)
                            ).apply {
                                // The padding is zeroed and the snackbar is made indefinite, so it
                                // stays until dismissed, and it is anchored to the bottom
                                // navigation view.
                                view.setPadding(0, 0, 0, 0)
                                setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
                                setAnchorView(R.id.bottom_navigation)
                            }
                        }
                    }
                }
                // Reached only when one of the three view lookups returned null.
                throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(missingId)
                )
            }
            1 ->
                with((arg as Task)) {
                    // Starts the task and returns Unit instead of a value.
                    start()
                    Unit
                }
            2 ->
                with((arg as ContentDialogFragment)) {
                    val siteConfigs = modalDependencies.siteConfigs
                    // Builds the screen model from flows over the modal's site configs, and marks
                    // it enabled before returning it.
                    val firstViewModel = ScreenModel(
                        ContentDialogFragment.MappedContentFlow(ContentStateFlow(siteConfigs)),
                        fa.i_2(ScreenStatus.INITIAL),
                        fa.e_2.d,
                        ContentDialogFragment.MappedSiteFlow(siteConfigs)
                    ).apply {
                        enabled.value = true
                    }
                    firstViewModel
                }
            3 ->
                with((arg as p6.g_2)) {
                    // Removes any item-selected listener by setting it to null.
                    setOnItemSelectedListener(null)
                }
            // The list holds the navigation controller first, then four registrations, each
            // pairing a menu layout, a view-model class and its inflater.
            4 ->
                vd.a_2(
                    arrayListOf<Any?>(
                        arg as NavigationController,
                        f7.b_2.q(
                            arrayOf(
                                oc.b_2.a_2(
                                    R.layout.navigation_menu_section_heading_view_model2,
                                    NavigationMenuSectionHeadingViewModel::class.java,
                                    NavigationMenuSectionHeadingInflater
                                ),
                                oc.b_2.a_2(
                                    R.layout.navigation_menu_section_header_view_model2,
                                    NavigationMenuSectionHeaderViewModel::class.java,
                                    NavigationMenuSectionHeaderInflater
                                ),
                                oc.b_2.a_2(
                                    R.layout.navigation_menu_link_view_model2,
                                    NavigationMenuLinkViewModel::class.java,
                                    NavigationMenuLinkInflater
                                ),
                                oc.b_2.a_2(
                                    R.layout.navigation_menu_footer_view_model2,
                                    NavigationMenuFooterViewModel::class.java,
                                    NavigationMenuFooterInflater
                                )
                            )
                        )
                    ),
                    2
                )
            // Returns arg unchanged; throws if it is null or not a String.
            5 -> arg as String


            6 -> {
                with((arg as LifecycleDependencies)) {
                    // Builds a tracker from the dependencies' monitor and events.
                    ActivityTracker(monitor, events)
                }
            }
            7 -> {

                with((arg as ViewGroup)) {
                    // Passes the view group itself and null; the branch returns Unit.
                    p0.m0_2.d_2.l(this, null)
                    Unit
                }
            }
            else -> arg as List<*>
        }
    }
}
