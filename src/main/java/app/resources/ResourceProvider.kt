package app.resources

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.pyxismobile.iUSF2.ui.activity.R

/**
 * The app's resources for code that has no Context of its own: view models, parsers and the
 * site-config theme, which takes its default colours from here.
 */
class ResourceProvider(private val resources: Resources) {

    fun getColor(@ColorRes id: Int): Int = ResourcesCompat.getColor(resources, id, null)

    fun getInteger(@IntegerRes id: Int): Int = resources.getInteger(id)

    fun getString(@StringRes id: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) resources.getString(id) else resources.getString(id, *formatArgs)

    /**
     * A fresh navigation-menu background. It is mutated so that the site's tint set on it does
     * not reach other users of the same drawable resource.
     */
    fun getNavMenuBackground(): Drawable =
        checkNotNull(ResourcesCompat.getDrawable(resources, R.drawable.navmenu_background, null)) {
            "navmenu_background drawable is missing"
        }.mutate()
}
