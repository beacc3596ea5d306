package drawer

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/** Told when the drawer ends up open or closed, whoever moved it: the user's swipe or the app. */
interface DrawerListener {
    fun onDrawerOpenChanged(open: Boolean)
}

/** Forwards only the settled open and closed states to [listener]; slides are not reported. */
fun DrawerLayout.addDrawerListener(listener: DrawerListener) {
    addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) = listener.onDrawerOpenChanged(true)

        override fun onDrawerClosed(drawerView: View) = listener.onDrawerOpenChanged(false)
    })
}
