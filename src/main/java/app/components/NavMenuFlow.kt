package app.components

import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.content.res.Resources
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import theme.NavigationMenuTheme
import theme.SiteTheme
import welbemex.tordelor.application.TordelorApplication

/** The drawer's theme: the site theme's navigation-menu style, measured for the screen. */
class NavMenuFlow(siteThemes: Flow<SiteTheme>) :
    Flow<NavigationMenuTheme> by combine(siteThemes, displayScales(), { theme, _ -> NavigationMenuTheme(theme.navMenuStyle, Resources.getSystem().displayMetrics) })

/**
 * The system's font scale and density, again at each change the app is told of: the drawer's and the user menu's rows
 * set their sizes in pixels, worked out from sp once per theme, so a larger font or display size setting needs the
 * theme measured again.
 */
internal fun displayScales(): Flow<Pair<Float, Int>> = callbackFlow {
    val app = TordelorApplication.instance
    val callbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            trySend(newConfig.fontScale to newConfig.densityDpi)
        }

        override fun onLowMemory() = Unit
    }
    app.registerComponentCallbacks(callbacks)
    send(app.resources.configuration.let { it.fontScale to it.densityDpi })
    awaitClose { app.unregisterComponentCallbacks(callbacks) }
}.distinctUntilChanged()
