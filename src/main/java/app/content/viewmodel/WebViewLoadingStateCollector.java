/*
 * Coroutine body run for each LoadingState emitted to the web view. It stores the pending count on
 * the web view view model and enables scrolling in the view model's content stack state only when
 * that count is zero. Each emission gets a fresh instance from create, which runs at once without
 * suspending.
 */
package app.content.viewmodel;

import app.viewbinding.LoadingState;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.WebViewViewModelBinder$bind$10", f = "WebViewViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class WebViewLoadingStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final WebViewViewModel viewModel;

    public WebViewLoadingStateCollector(WebViewViewModel webViewViewModel, Continuation<? super WebViewLoadingStateCollector> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = webViewViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        WebViewLoadingStateCollector collector = new WebViewLoadingStateCollector(this.viewModel, (Continuation) continuation);
        collector.value = obj;
        return (Continuation<Unit>) (Continuation) collector;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((WebViewLoadingStateCollector) (Object) create((LoadingState) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The value is cast and read directly, so each emission must be a LoadingState.
        int pendingCount = ((LoadingState) this.value).pendingCount;
        WebViewViewModel webViewViewModel = this.viewModel;
        ActionHolder actionHolder = webViewViewModel.contentStackHandler;
        // Scrolling is only enabled once nothing is pending.
        boolean idle = pendingCount == 0;
        // For example, a pending count of 2 disables scrolling, and a later count of 0 enables it
        // again.
        actionHolder.state.scrollEnabled.setValue(idle);
        // Overwritten with each state rather than accumulated.
        webViewViewModel.pendingCount = pendingCount;
        return Unit.INSTANCE;
    }
}
