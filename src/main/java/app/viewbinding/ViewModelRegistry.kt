package app.viewbinding

import app.content.viewmodel.SplashViewModel
import app.content.viewmodel.SplashViewModelBinder

/**
 * Which binder shows each kind of view model. A screen slot inflates the layout for the view
 * model's class and asks this registry for the binder; lookups use the exact runtime class, so a
 * subclass needs an entry of its own. One instance is a Koin singleton (ComponentDefaults).
 */
class ViewModelRegistry {

    // A fresh binder per lookup: binders keep no state between binds.
    val binders: Map<Class<*>, () -> BinderFactory> = mapOf(
        SplashViewModel::class.java to { SplashViewModelBinder() },
        toolbar.ToolbarViewModel::class.java to { toolbar.ToolbarViewModelBinder() },
        app.content.viewmodel.WebContentViewModel::class.java to { app.content.viewmodel.WebViewContainerBinder() },
        app.content.viewmodel.WebViewViewModel::class.java to { app.content.viewmodel.WebViewScreenBinder() },
        app.content.viewmodel.InternalBrowserControlViewModel::class.java to { app.content.viewmodel.InternalBrowserControlBinder() },
        app.content.ConnectivityMessageViewModel::class.java to { app.content.ConnectivityMessageViewModelBinder() },
        // The screen's root: its four slots (ModuleActivity, ContentDialogFragment).
        app.content.viewmodel.BrowserControlStateModel::class.java to { app.content.viewmodel.ContentBinder() },
        app.content.viewmodel.TabbedContentViewModel::class.java to { app.content.viewmodel.TabbedContentBinder() },
        // A tab's page (ContentRouter gives its layout).
        app.content.viewmodel.ViewModelListHolder::class.java to { app.content.viewmodel.ContentViewModelBinder() },
        bottomnavigation.BottomNavigationViewModel::class.java to { bottomnavigation.BottomNavigationViewModelBinder() },
        // The drawer (NavigationDrawerBinder inflates it) and its rows (NavigationMenuAdapter finds their binders here).
        app.content.viewmodel.NavigationMenuViewModel::class.java to { app.content.viewmodel.NavigationMenuBinder() },
        app.content.viewmodel.SearchViewModel::class.java to { app.content.viewmodel.SearchViewBinder() },
        app.content.viewmodel.SectionHeaderViewModel::class.java to { app.content.viewmodel.SectionHeaderViewModelBinder() },
        app.content.viewmodel.NavigationMenuLinkViewModel::class.java to { app.content.viewmodel.NavMenuItemBinder() },
        app.content.viewmodel.MenuFooterViewModel::class.java to { app.content.viewmodel.MenuFooterViewModelBinder() },
        app.usermenu.UserMenuViewModel::class.java to { app.usermenu.UserMenuViewModelBinder() },
        // The messaging page (nativecontent.NativeContentHelper).
        app.communicate.CommunicateMessages::class.java to { app.communicate.CommunicateMessagesBinder() },
    )

    /** [binders], under the name the content slot collectors use. */
    val factories: Map<Class<*>, () -> BinderFactory>
        get() = binders
}
