package app.viewbinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.content.viewmodel.InternalBrowserControlInflater
import app.content.viewmodel.InternalBrowserControlViewModel
import app.content.viewmodel.SplashViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewContainerInflater
import app.content.viewmodel.WebViewViewModel
import app.content.viewmodel.contentInflater
import app.content.viewmodel.splashInflater
import app.content.viewmodel.tabbedContentInflater
import app.databinding.WebContentViewModelBinding

/**
 * Which layout shows each kind of page a content list holds (ContentBindCollector); the binder for
 * it comes from [ViewModelRegistry]. Lookups use the exact runtime class. Drawer rows keep their own
 * table (MenuRowLayouts). One instance is a Koin singleton (ComponentDefaults).
 */
class ContentRouter {

    // A fresh inflater per lookup, like the registry's binders.
    val factories: Map<Class<*>, () -> (LayoutInflater, ViewGroup, Boolean) -> ViewBinding> = mapOf(
        WebContentViewModel::class.java to { WebContentViewModelBinding::inflate },
        WebViewViewModel::class.java to { { i, p, a -> WebViewContainerInflater.INSTANCE.invoke(i, p, a) as ViewBinding } },
        InternalBrowserControlViewModel::class.java to { { i, p, a -> InternalBrowserControlInflater.INSTANCE.invoke(i, p, a) as ViewBinding } },
        SplashViewModel::class.java to { splashInflater },
        TabbedContentViewModel::class.java to { tabbedContentInflater },
        ViewModelListHolder::class.java to { contentInflater },
        // The messaging page, drawn by the app (nativecontent.NativeContentHelper).
        app.communicate.CommunicateMessages::class.java to { app.databinding.CommunicateMessagesBinding::inflate },
    )
}
