/*
 * Coroutine body run for each site theme emitted to the tabbed content screen, setting the
 * binding's root background to that theme's background color. Each emission gets a fresh instance
 * from create that carries the value, and invoke runs it at once. The body never suspends, so each
 * call completes before returning.
 */
package app.content.viewmodel;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import databinding.TabbedContentBinding;
import kotlin.jvm.functions.Function2;
import theme.SiteTheme;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.TabbedContentViewModelBinder$bind$2", f = "TabbedContentViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class TabbedContentBackgroundCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final TabbedContentBinding binding;

    public TabbedContentBackgroundCollector(TabbedContentBinding tabbedContentBinding, Continuation<? super TabbedContentBackgroundCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = tabbedContentBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        TabbedContentBackgroundCollector collector = new TabbedContentBackgroundCollector(this.binding, (Continuation) continuation);
        collector.value = obj;
        return (Continuation<Unit>) (Continuation) collector;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Casts to SiteTheme first, so a value of another type fails before the body runs.
        return ((TabbedContentBackgroundCollector) (Object) create((SiteTheme) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume rethrows here, before the view is touched.
        ResultKt.throwOnFailure(result);
        SiteTheme siteTheme = (SiteTheme) this.value;
        // The color replaces whatever background the root had; no fallback color is applied here.
        this.binding.root.setBackgroundColor(siteTheme.backgroundColor);
        return Unit.INSTANCE;
    }
}
