package app.toolbar

import android.content.Context
import app.resources.ResourceProvider

/** What the screen's toolbar is drawn with (MainServiceFactory kind 1): the app's context and its resources. */
class ToolbarHelper(context: Context, @JvmField val resourceProvider: ResourceProvider) {
    // The application's context, so that no activity is kept by the app-wide graph.
    @JvmField
    val context: Context = context.applicationContext
}
