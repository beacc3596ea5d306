package app.binding

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binding of layout user_menu_view_model, whose root is the popup's list. */
class MenuViewHolder(@JvmField val list: RecyclerView) : ViewBinding {
    override fun getRoot(): RecyclerView = list
}
