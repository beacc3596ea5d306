package app.routing

import android.content.Context
import app.components.ActionHandler
import app.components.NavigationHandler

/** One way a link can be taken (MainServiceFactory kind 7 lists them in the order they are asked). */
interface Route

/** The routes in the order they are asked: the static, the context action, the content request, the default. */
class RouteList(@JvmField val routes: List<Route>)

/** Links the app answers by itself. */
class StaticRoute : Route

/** Links that run an action of the screen, through [actionHandler]. */
class ContextActionRoute(@JvmField val context: Context, @JvmField val actionHandler: ActionHandler) : Route

/** Links that open as content, through [navigationHandler]. */
class ContentRequestRoute(@JvmField val context: Context, @JvmField val navigationHandler: NavigationHandler) : Route

/** Whatever the other routes leave. */
class DefaultRoute : Route
