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
    )

    /** [binders], under the name the content slot collectors use. */
    val factories: Map<Class<*>, () -> BinderFactory>
        get() = binders
}
