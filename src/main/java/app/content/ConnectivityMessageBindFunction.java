/*
 * Handles each click on the connectivity message. If the view model's offline LiveData currently
 * holds true, it launches an ApiCallResult coroutine in the view model's scope; otherwise it does
 * nothing. The click value is a Unit and is ignored. create only carries the view model into a
 * fresh instance, and invoke runs that instance at once without suspending.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

@DebugMetadata(c = "welbemex.tordelor.content.ConnectivityMessageViewModelBinder$bind$2", f = "ConnectivityMessageViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ConnectivityMessageBindFunction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectivityMessageViewModel viewModel;

    public ConnectivityMessageBindFunction(ConnectivityMessageViewModel connectivityMessageViewModel, Continuation<? super ConnectivityMessageBindFunction> completion) {
        super(2, (Continuation) completion);
        this.viewModel = connectivityMessageViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The Unit value is dropped; only the view model carries over.
        return (Continuation<Unit>) (Continuation) new ConnectivityMessageBindFunction(this.viewModel, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ConnectivityMessageBindFunction) (Object) create((Unit) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ConnectivityMessageViewModel connectivityMessageViewModel = this.viewModel;
        // areEqual is null-safe, so a LiveData that has no value yet, or holds false, counts as
        // online and starts nothing.
        if (Intrinsics.areEqual(connectivityMessageViewModel.offlineFlow.getValue(), Boolean.TRUE)) {
            ApiCallResult apiCallResult = new ApiCallResult(connectivityMessageViewModel, null);
            // The launch is not awaited, so this returns at once, and rapid clicks while offline
            // can start several ApiCallResult jobs side by side.
            BuildersKt.launch(connectivityMessageViewModel.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, apiCallResult);
        }
        return Unit.INSTANCE;
    }
}
