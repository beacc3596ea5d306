/*
 * Inflates the tabbed content layout and wraps its root, which must be a FrameLayout, in the
 * binding.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.databinding.TabbedContentViewModelBinding
import com.pyxismobile.iUSF2.ui.activity.R

val tabbedContentInflater: (inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) -> TabbedContentViewModelBinding =
    { layoutInflater, parent, attachToParent ->
        val root: View? = layoutInflater.inflate(R.layout.tabbed_content_view_model, parent, false)
        if (attachToParent) {
            // The view is inflated unattached and added here, so attachToParent true requires a
            // non-null parent.
            parent!!.addView(root)
        }
        if (root == null) {
            throw NullPointerException("rootView")
        }
        TabbedContentViewModelBinding(root as FrameLayout)
    }
