/*
 * Coroutine block that marks the web view model as no longer loading. It sets loadingState to
 * FALSE when it was built with a non-null page state. The state and view model are fixed at
 * construction, and create copies both into each new instance. invoke starts it with a
 * CoroutineScope as the first argument.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import tordelor.content.web.WebViewState;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.WebViewViewModel$1$1$1", f = "WebViewViewModel.kt", l = {}, m = "invokeSuspend")
public final class WebViewLoadingCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewState pageState;
    public final WebViewViewModel viewModel;

    public WebViewLoadingCollector(WebViewState webViewState, WebViewViewModel webViewViewModel, Continuation<? super WebViewLoadingCollector> continuation) {
        super(2, (Continuation) continuation);
        this.pageState = webViewState;
        this.viewModel = webViewViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The scope argument is dropped; only the captured state and view model carry over.
        return (Continuation<Unit>) (Continuation) new WebViewLoadingCollector(this.pageState, this.viewModel, (Continuation<? super WebViewLoadingCollector>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WebViewLoadingCollector) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // With a null pageState, loadingState is left as it was.
        if (this.pageState != null) {
            this.viewModel.loadingState.setValue(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
