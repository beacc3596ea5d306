package databinding

/** The drawer menu's binding (navigation_menu_view_model2.xml), under the layout's binding name. */
typealias NavigationMenuViewModel2Binding = NavigationMenuBinding
