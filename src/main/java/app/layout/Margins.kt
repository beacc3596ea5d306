package app.layout

import android.app.Activity
import android.graphics.Rect
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The system bars' insets of the activity's window (empty before the window is attached). */
fun getMargins(activity: Activity): Rect {
    val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        ?.getInsets(WindowInsetsCompat.Type.systemBars())
        ?: return Rect()
    return Rect(insets.left, insets.top, insets.right, insets.bottom)
}
