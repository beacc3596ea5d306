package app.content

import app.api.ApiSequencer
import app.usermenu.UserMenuPresenter

/**
 * What the screen initialiser's steps read: the site's state, whose site config gives the toolbar
 * its look, and the presenter of the user menu. UserMenuInitializeStep makes the toolbar's
 * user-menu item from them.
 */
class ContentInitializer(
    @JvmField val siteRepository: ApiSequencer,
    @JvmField val userMenuPresenter: UserMenuPresenter,
)
