package app.bottomnav

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.Continuation

/**
 * The bottom navigation bar of the activity in front (MainServiceFactory kind 3): the activity is
 * awaited through [activity] and the bar is its view [viewId] (R.id.bottom_navigation).
 */
class BottomNavControl(
    @JvmField val activity: (Continuation<AppCompatActivity>) -> Any?,
    @JvmField val viewId: Int,
)
