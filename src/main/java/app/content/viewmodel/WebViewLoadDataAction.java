package app.content.viewmodel;

import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import tordelor.network.PageData;
import tordelor.network.PageResponse;
import app.util.Event;
import h9.ResultKt;
import m9.CoroutineSingletons;
import n9.DebugMetadata;
import t9.Intrinsics;

/**
 * Loads a page into the WebView from a one-shot Event carrying a PageResponse.
 */
@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$7", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewLoadDataAction extends n9.SuspendLambda implements s9.Function2 {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewLoadDataAction(WebViewViewModelBinding binding, coroutine.context.Continuation<? super WebViewLoadDataAction> continuation) {
        super(2, (coroutine.context.Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final coroutine.context.Continuation<h9.Unit> create(Object obj, coroutine.context.Continuation<?> continuation) {
        WebViewLoadDataAction webViewLoadDataAction = new WebViewLoadDataAction(this.binding, (coroutine.context.Continuation) continuation);
        webViewLoadDataAction.payload = obj;
        return (coroutine.context.Continuation) webViewLoadDataAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewLoadDataAction) create((Event) obj, (coroutine.context.Continuation) continuation)).invokeSuspend(h9.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Event event = (Event) this.payload;
        WebView webView = this.binding.webView;
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        if (event != null) {
            // A null event, null content, null response or missing page all leave the WebView
            // unchanged. A collector that sees the same Event again therefore does not reload it.
            PageResponse pageResponse = (PageResponse) event.getContentIfNotHandled();
            if (pageResponse != null) {
                PageData pageData = pageResponse.page;
                if (pageData != null) {
                    String str = pageData.baseUrl;
                    // baseUrl is passed as both the base URL and the history URL, so history
                    // records the page under baseUrl rather than about:blank.
                    webView.loadDataWithBaseURL(str, pageData.data, pageData.mimeType, pageData.encoding, str);
                }
            }
        }
        return h9.Unit.INSTANCE;
    }
}
