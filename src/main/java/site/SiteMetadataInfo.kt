package site

import android.content.Context
import app.resources.ResourceProvider

/**
 * What the site's requests tell of the app (ComponentFactory kind 3 hands it to the site request
 * source beside the location and the device): the app's own context and its resources.
 */
class SiteMetadataInfo(context: Context, @JvmField val resourceProvider: ResourceProvider) {
    // The application's context, so that no activity is kept by the app-wide graph.
    @JvmField
    val context: Context = context.applicationContext
}
