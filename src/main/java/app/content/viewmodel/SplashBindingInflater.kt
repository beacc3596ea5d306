/*
 * Inflates the splash layout and builds its binding by hand, checking that three image views exist
 * before wrapping the root.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import databinding.SplashBinding
import com.pyxismobile.iUSF2.ui.activity.R

val splashInflater: (inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean) -> SplashBinding =
    splashInflater@{ layoutInflater, parent, attachToRoot ->
        val root: View = layoutInflater.inflate(R.layout.splash_view_model, parent, false)
        if (attachToRoot) {
            parent!!.addView(root)
        }

        val id: Int
        // Views are checked in order: background, busy box, then logo; the first missing one sets
        // id for the error below.
        if (ViewBindings.findChildViewById<ImageView>(root, R.id.splashBackground) == null) {
            id = R.id.splashBackground
        } else {
            val splashBusyBox = ViewBindings.findChildViewById<ImageView>(root, R.id.splashBusyBox)
            if (splashBusyBox == null) {
                id = R.id.splashBusyBox
            } else {
                val splashLogo = ViewBindings.findChildViewById<ImageView>(root, R.id.splashLogo)
                if (splashLogo == null) {
                    id = R.id.splashLogo
                } else {
                    // Only the root and busy box are kept in the binding; the other two views are
                    // checked but not stored.
                    return@splashInflater SplashBinding(root as ConstraintLayout, splashBusyBox)
                }
            }
        }

        throw NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id))
    }
