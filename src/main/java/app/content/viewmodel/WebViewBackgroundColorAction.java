/*
 * Applies each emitted theme color to the web view's background. For each value, invoke copies the
 * block through create, stores the color in payload and runs the copy at once, so every color is
 * handled by its own copy. A null value clears the background rather than keeping the last color.
 */
package app.content.viewmodel;

import android.view.View;

import app.databinding.WebViewViewModelBinding;
import app.theme.ThemeColor;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "app.content.viewmodel.WebViewViewModelBinder$bind$8", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewBackgroundColorAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // The ThemeColor for this copy. It may be null.
    public Object payload;
    public final WebViewViewModelBinding binding;

    public WebViewBackgroundColorAction(WebViewViewModelBinding binding, Continuation<? super WebViewBackgroundColorAction> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewBackgroundColorAction webViewBackgroundColorAction = new WebViewBackgroundColorAction(this.binding, (Continuation) continuation);
        webViewBackgroundColorAction.payload = obj;
        return (Continuation) webViewBackgroundColorAction;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewBackgroundColorAction) create((ThemeColor) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    // javac will not cast the Continuation<Unit> that create returns to this class, so the typed
    // call above takes this overload, which returns the same instance as an Object.
    public final Object create(ThemeColor obj, Continuation<?> continuation) {
        return create((Object) obj, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ThemeColor themeColor = (ThemeColor) this.payload;
        View webView = this.binding.webView;
        // Throws if the binding has no web view, before the color is checked.
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        // Boxing the color lets a single null check cover a missing theme and pick the branch
        // below.
        Integer valueOf = themeColor != null ? new Integer(themeColor.color) : null;
        if (valueOf != null) {
            // A non-null color is painted as a solid color int. For example, a color of 0xFFFFFFFF
            // gives an opaque white background.
            webView.setBackgroundColor(valueOf);
        } else {
            // A null theme removes the background drawable entirely, instead of painting a
            // transparent color.
            webView.setBackground(null);
        }
        return Unit.INSTANCE;
    }
}
