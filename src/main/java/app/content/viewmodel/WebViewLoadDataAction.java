/*
 * Loads page content, delivered as one-shot events, straight into the web view. Each emitted Event
 * is unwrapped with getContentIfNotHandled. Only a PageResponse that carries page data leads to a
 * load, and every other case returns without touching the web view. Each Event is handled by its
 * own copy of the block made in create.
 */
package app.content.viewmodel;

import android.webkit.WebView;

import app.databinding.WebViewViewModelBinding;
import tordelor.network.PageData;
import tordelor.network.PageResponse;
import app.util.Event;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$7", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewLoadDataAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The Event for this copy. It may be null, and then nothing loads.
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewLoadDataAction(WebViewViewModelBinding binding, Continuation<? super WebViewLoadDataAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewLoadDataAction webViewLoadDataAction = new WebViewLoadDataAction(this.binding, (Continuation) continuation);
        webViewLoadDataAction.payload = obj;
        return (Continuation) webViewLoadDataAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewLoadDataAction) create((Event) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(Event obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Event event = (Event) this.payload;
        WebView webView = this.binding.webView;
        // Throws if the binding has no web view, even when the event is null.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        if (event != null) {
            // The content is cast to PageResponse, so an Event holding another type throws
            // ClassCastException here. A null content skips the load.
            PageResponse pageResponse = (PageResponse) event.getContentIfNotHandled();
            if (pageResponse != null) {
                PageData pageData = pageResponse.page;
                // A response without page data is ignored, and the page shown is left as it is.
                if (pageData != null) {
                    String str = pageData.baseUrl;
                    // baseUrl is both the base for resolving relative links in data and the
                    // history URL recorded for this load. A null mimeType makes WebView treat the
                    // data as text/html.
                    webView.loadDataWithBaseURL(str, pageData.data, pageData.mimeType, pageData.encoding, str);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
