/*
 * Lists the four row kinds a menu can show. Each entry pairs a layout resource with the view model
 * class it displays and a lambda that forwards to the singleton of the matching binding inflater.
 * NavigationMenuAdapter uses the layout as a row's view type and picks the first entry whose class
 * equals the row's exact class. Order therefore matters only if two entries share a layout or a
 * class.
 */
package app.menu

import app.content.viewmodel.MenuFooterViewModel
import app.content.viewmodel.NavigationMenuFooterInflater
import app.content.viewmodel.NavigationMenuLinkInflater
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.NavigationMenuSectionHeaderInflater
import app.content.viewmodel.NavigationMenuSectionHeadingInflater
import app.content.viewmodel.SearchViewModel
import app.content.viewmodel.SectionHeaderViewModel
import app.menu.NavigationMenuAdapter.MenuSectionSupplier
import com.pyxismobile.iUSF2.ui.activity.R

/** The menu rows' layouts and binding inflaters, shared by the drawer and the user menu. */
object MenuRowLayouts {

    /**
     * Each layout must stay unique, since onCreateViewHolder finds the entry by view type alone.
     * JvmField lets Java code read this list as a plain field.
     */
    @JvmField
    val rows: List<MenuSectionSupplier> = listOf(
        MenuSectionSupplier(R.layout.navigation_menu_section_heading_view_model2, SearchViewModel::class.java) { i, p, a ->
            NavigationMenuSectionHeadingInflater.INSTANCE.invoke(i, p, a)
        },
        MenuSectionSupplier(R.layout.navigation_menu_section_header_view_model2, SectionHeaderViewModel::class.java) { i, p, a ->
            NavigationMenuSectionHeaderInflater.INSTANCE.invoke(i, p, a)
        },
        MenuSectionSupplier(R.layout.navigation_menu_link_view_model2, NavigationMenuLinkViewModel::class.java) { i, p, a ->
            NavigationMenuLinkInflater.INSTANCE.invoke(i, p, a)
        },
        MenuSectionSupplier(R.layout.navigation_menu_footer_view_model2, MenuFooterViewModel::class.java) { i, p, a ->
            NavigationMenuFooterInflater.INSTANCE.invoke(i, p, a)
        },
    )
}
