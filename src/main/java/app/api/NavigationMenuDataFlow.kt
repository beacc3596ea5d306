package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The navigation menu of each menus reply (ApiSequencer.menus); null while there is none. */
class NavigationMenuDataFlow(menus: Flow<MenusApiResponse?>) :
    Flow<NavigationMenuResponse?> by menus.map({ it?.navigationMenuApiResponse })
