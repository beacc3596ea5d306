/*
 * Scrolls the web view back to the top whenever a scroll-reset event arrives whose content has not
 * been taken. Each Event is handled by a fresh copy of the block made in create, with the event
 * held in payload. A null event, or null content, leaves the scroll position as it is.
 */
package app.content.viewmodel;

import android.view.View;

import app.databinding.WebViewViewModelBinding;
import app.util.Event;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$9", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewScrollResetAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The Event for this copy. It may be null.
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewScrollResetAction(WebViewViewModelBinding binding, Continuation<? super WebViewScrollResetAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewScrollResetAction webViewScrollResetAction = new WebViewScrollResetAction(this.binding, (Continuation) continuation);
        webViewScrollResetAction.payload = obj;
        return (Continuation) webViewScrollResetAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewScrollResetAction) create((Event) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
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
        View webView = this.binding.webView;
        // Throws if the binding has no web view, even when the event is null.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // The content is cast to Unit, so an Event holding any other type throws
        // ClassCastException. Null content skips the reset.
        if (event != null && (Unit) event.getContentIfNotHandled() != null) {
            // Only the vertical offset is reset. The horizontal scroll position stays where it
            // was.
            webView.setScrollY(0);
        }
        return Unit.INSTANCE;
    }
}
