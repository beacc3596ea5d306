package welbemex.tordelor.activity

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.components.ScreenComponentsViewModel
import app.content.ContentStackManipulation
import navigation.Tab

/**
 * Shows a tab that a navigation event asked for: any modal content on top is closed first, then
 * the request goes to the active tab, pushed on its stack when it is to be kept on the back stack,
 * else as the stack's new root.
 */
class NewTabHandler(
    private val context: Context,
    private val component: ScreenComponentsViewModel,
    private val fm: FragmentManager,
    private val tab: Tab,
    private val addNewTabToBackstack: Boolean,
) {
    fun handle() {
        fm.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        val manipulation = if (addNewTabToBackstack) ContentStackManipulation.None else ContentStackManipulation.Reset
        val request = Tab(tab.kgoUrl, tab.requestParams, manipulation, tab.callback, tab.origin)
        component.linkHandler().onResult(null, request)
    }
}
