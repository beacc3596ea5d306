/*
 * Binds a WebViewViewModel to its binding. Swipe-refresh is enabled from the site state, and the
 * page content is loaded, using any refreshed cached page. The WebView is configured, the download
 * listener and JavaScript bridge are installed, and collectors are started in coroutineScope.
 * These collectors cover loading state, clients, errors, page status, content stack, theme,
 * scripts, scroll position and site state, and each one gets the binding or view model it updates.
 */
package app.content.viewmodel;

import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModel;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import app.databinding.WebViewViewModelBinding;
import app.network.UserAgent;
import app.pages.CachedPage;
import app.site.SiteState;
import app.viewbinding.BinderFactory;
import app.viewbinding.ScrollChangesFlowKt;
import app.viewbinding.ViewModelBinderUtilsKt;
import app.webrequest.WebRequestBridge;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import tordelor.content.web.WebPageContent;
import tordelor.webview.DownloadRequestListener;
import tordelor.content.web.TordelorContentWebViewClient;

public final class WebViewScreenBinder implements BinderFactory {
    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel viewModel) {
        WebViewViewModelBinding webViewViewModelBinding = (WebViewViewModelBinding) viewBinding;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(webViewViewModelBinding, "binding");
        // This cast comes before the null check, so a wrong view-model type throws
        // ClassCastException.
        WebViewViewModel webViewViewModel = (WebViewViewModel) viewModel;
        Intrinsics.checkNotNullParameter(webViewViewModel, "viewModel");
        SwipeRefreshLayout swipeRefreshLayout = webViewViewModelBinding.swipeRefresh;
        SiteState siteState = webViewViewModel.pageContent.siteState;
        boolean z5 = true;
        // Refresh is allowed only when the site state exists and is enabled; a null site state
        // disables it.
        if (siteState == null || !siteState.enabled) {
            z5 = false;
        }
        swipeRefreshLayout.setEnabled(z5);
        webViewViewModelBinding.swipeRefresh.setOnRefreshListener(new widget.PageRefreshListener(webViewViewModel));
        // Loading-state changes are handled by WebViewRefreshUpdate with this binding.
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.loadingStateView, coroutineScope, new WebViewRefreshUpdate(webViewViewModelBinding, (Continuation<? super WebViewRefreshUpdate>) null));
        WebView webView = webViewViewModelBinding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        WebPageContent webPageContent = webViewViewModel.pageContent;
        // A page the app's client refreshed in the background (the last one contentStackState keeps) is shown again as refreshed.
        CachedPage refreshed = webViewViewModel.contentStackState.getValue();
        if (webPageContent != null && refreshed != null) {
            // The refreshed copy keeps the original id, url and siteState, and takes baseUrl,
            // data, mimeType and encoding from the cached page.
            webPageContent = new WebPageContent(webPageContent.id, webPageContent.url, refreshed.page.baseUrl, refreshed.page.data, refreshed.page.mimeType, refreshed.page.encoding, webPageContent.siteState);
        }
        if (webPageContent != null) {
            String str = webPageContent.baseUrl;
            String str2 = webPageContent.data;
            // Null data loads as an empty page rather than failing.
            if (str2 == null) {
                str2 = "";
            }
            // The base URL is also passed as the history URL, so the history entry shows the
            // page's address.
            webView.loadDataWithBaseURL(str, str2, webPageContent.mimeType, webPageContent.encoding, str);
            // A web view bound again (a recreated screen) loads the page anew: scripts wait for it.
            if (webViewViewModel.webViewClient.getValue() instanceof TordelorContentWebViewClient) {
                ((TordelorContentWebViewClient) webViewViewModel.webViewClient.getValue()).pageHanded(webView, str);
            }
        }
        // The WebViewClient and WebChromeClient are applied through their own collectors, so a
        // later client change reaches this WebView.
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.webViewClient, coroutineScope, new WebChromeClientUpdate(webViewViewModelBinding, (Continuation<? super WebChromeClientUpdate>) null));
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.webChromeClient, coroutineScope, new WebChromeClientCollector(webViewViewModelBinding, (Continuation<? super WebChromeClientCollector>) null));
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setNeedInitialFocus(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Content and file access are turned off.
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(2);
        // The user agent is set again from UserAgent on every bind.
        settings.setUserAgentString(UserAgent.getUserAgent());
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // The view model's downloadHandler is passed on as the download callback. Every download
        // the WebView starts goes to it.
        callbacks.TargetLambda requestDownload = webViewViewModel.downloadHandler;
        // This throws if the view model has no downloadHandler, before any listener is set.
        Intrinsics.checkNotNullParameter(requestDownload, "requestDownload");
        webView.setDownloadListener(new DownloadRequestListener(requestDownload));
        // The page is loaded anew above: an answer kept for the page this view model showed before is not this page's.
        webViewViewModel.errorState.setValue(null);
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.errorState, coroutineScope, new WebViewBindJob(webViewViewModelBinding, (Continuation<? super WebViewBindJob>) null));
        // Page status changes go to PageStatusCollector with this binding.
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.pageStatus, coroutineScope, new PageStatusCollector(webViewViewModelBinding, (Continuation<? super PageStatusCollector>) null));
        // Beside "interception": the page tells its script navigations and POSTs to its stack's link handling.
        WebRequestBridge webRequestBridge = webViewViewModel.webRequestBridge;
        if (webRequestBridge != null) {
            // With no bridge, page scripts get no "webRequest" object.
            webViewViewModelBinding.webView.addJavascriptInterface(webRequestBridge, "webRequest");
        }
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.contentStackState, coroutineScope, new ContentStackStateCollector(webViewViewModelBinding, (Continuation<? super ContentStackStateCollector>) null));
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.themeLiveData, coroutineScope, new ThemeCollector(webViewViewModelBinding, (Continuation<? super ThemeCollector>) null));
        // Content-stack LiveData changes are handled separately from the contentStackState
        // collector above.
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.contentStackLiveData, coroutineScope, new ContentStackLiveDataCollector(webViewViewModelBinding, (Continuation<? super ContentStackLiveDataCollector>) null));
        // Scripts sent to the page, such as pageshow, run once each.
        ViewModelBinderUtilsKt.collectIn(webViewViewModel.scriptEvents, coroutineScope, new WebViewEvaluateScriptAction(webViewViewModelBinding, (Continuation<? super WebViewEvaluateScriptAction>) null));
        // The vertical scroll is set from pendingCount before scroll positions start being
        // collected.
        webViewViewModelBinding.webView.setScrollY(webViewViewModel.pendingCount);
        // Scroll positions from the WebView go to WebViewLoadingStateCollector with the view
        // model.
        ViewModelBinderUtilsKt.collectIn(ScrollChangesFlowKt.scrollPositions(webView), coroutineScope, new WebViewLoadingStateCollector(webViewViewModel, (Continuation<? super WebViewLoadingStateCollector>) null));
        // webViewClient is collected twice: directly above for the chrome client, and here as a Flow
        // that also hands SiteStateCollector the scope and the binding.
        Flow asFlow = FlowLiveDataConversions.asFlow(webViewViewModel.webViewClient);
        // Null clients are filtered out, so SiteStateCollector only ever receives a real client.
        ViewModelBinderUtilsKt.observeLatest(FlowKt.filterNotNull(asFlow), coroutineScope, new SiteStateCollector(webViewViewModel, coroutineScope, webViewViewModelBinding, (Continuation<? super SiteStateCollector>) null));
    }

    @Override
    public final Koin getKoin() {
        // The global Koin instance is returned, so Koin has to be started first.
        return GlobalContext.INSTANCE.get();
    }
}
