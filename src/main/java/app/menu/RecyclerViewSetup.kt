/*
 * Gives a menu RecyclerView its adapter and a linear layout manager.
 */
package app.menu

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewSetup {

    /** The menus are plain vertical lists. */
    @JvmStatic
    fun attach(recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // A LinearLayoutManager built like this is vertical by default.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }
}
