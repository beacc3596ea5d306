package app.content.viewmodel

import activity.ActivityLifecycleMonitor
import android.view.LayoutInflater
import app.messages.TransientMessageHelper
import app.resources.ResourceProvider
import app.site.SiteState
import bridge.Callback
import databinding.ContentBinding
import kgourl.KgoUrlCreator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import welbemex.tordelor.activity.StandInApp
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import tordelor.content.web.WebPageContent

/** A tab's page reaches the screen: tabs host -> content list (registry) -> web container. */
@RunWith(RobolectricTestRunner::class)
class TabContentBindingTest {

    private val failures = mutableListOf<Throwable>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> failures += e })

    @After
    fun stop() {
        scope.cancel()
        stopKoin()
    }

    private fun webContent(url: String): WebContentViewModel {
        val context = RuntimeEnvironment.getApplication()
        val webViewViewModel = WebViewViewModel(
            scope,
            WebPageContent(url, url, url, "<h1>News</h1>", "text/html", "utf-8", SiteState(true)),
            emptyFlow(),
            emptyFlow(),
            emptyFlow(),
            ResourceProvider(context.resources),
            TransientMessageHelper(ActivityLifecycleMonitor()),
            { },
            { },
            { Callback { } },
        )
        KgoUrlCreator.init("https", "campus.example.edu")
        return WebContentViewModel(webViewViewModel, InternalBrowserControlViewModel(emptyFlow()), KgoUrlCreator.create(url)!!)
    }

    @Test
    fun theSelectedTabsWebPageIsShownInAWebView() {
        val binding = ContentBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val root = BrowserControlStateModel()
        ContentBinder().bind(scope, binding, root)
        val tabbed = TabbedContentViewModel(emptyFlow())
        root.navigationState.value = tabbed
        val tab = ViewModelListHolder()
        tabbed.tabViewModels.value = listOf(tab)
        ShadowLooper.idleMainLooper()
        // The tab's list is shown before it has a page: nothing to find yet.
        assertEquals(null, StandInApp.findWebView(binding.root))

        tab.children.value = webContent("https://campus.example.edu/news/")
        ShadowLooper.idleMainLooper()

        assertEquals(emptyList<Throwable>(), failures)
        val webView = StandInApp.findWebView(binding.root)
        assertNotNull(webView)
        assertEquals("<h1>News</h1>", shadowOf(webView!!).lastLoadDataWithBaseURL.data)
    }
}
