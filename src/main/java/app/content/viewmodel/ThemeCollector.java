/*
 * Turns each site theme it receives into a ThemeColor and hands it to WebViewBackgroundColorAction
 * for the bound view. create gives each value its own instance, with the value as payload. invoke
 * runs that instance at once, and invokeSuspend does the conversion and the hand-off.
 */
package app.content.viewmodel;

import app.databinding.WebViewViewModelBinding;
import app.theme.ThemeColor;
import theme.SiteTheme;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Paints the WebView with each site theme's background colour, through
 * {@link WebViewBackgroundColorAction}; no theme clears the background.
 */
public final class ThemeCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object payload;
    public final WebViewViewModelBinding binding;

    public ThemeCollector(WebViewViewModelBinding binding, Continuation<? super ThemeCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = binding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ThemeCollector collector = new ThemeCollector(this.binding, (Continuation) continuation);
        collector.payload = obj;
        return (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ThemeCollector) (Object) create(obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The cast throws ClassCastException if the payload is neither a SiteTheme nor null.
        SiteTheme theme = (SiteTheme) this.payload;
        // Whatever the action returns, including the suspension marker, is passed back unchanged,
        // so the coroutine can resume later.
        return new WebViewBackgroundColorAction(this.binding, null).invoke(theme != null ? new ThemeColor(theme.backgroundColor) : null, this);
    }
}
