/*
 * A suspend lambda that reacts to each new PipelineState of a Modo4ContentInitializer. It launches
 * SessionChangeNotifier on the main dispatcher in the initializer's scope, passing the state's
 * activePipelineIndex. The handler itself returns at once, and the tab selection changes later in
 * the launched coroutine.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$7", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class SessionChangeHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Modo4ContentInitializer owner;
    // Filled in by create from the received value and read once in invokeSuspend.
    public PipelineState sessionState;

    public SessionChangeHandler(Modo4ContentInitializer owner, Continuation<? super SessionChangeHandler> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The index is read now and copied into the notifier, so a later state change does not
        // alter the value this launch delivers.
        BuildersKt.launch(this.owner.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SessionChangeNotifier(this.owner, this.sessionState.activePipelineIndex, null));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        SessionChangeHandler handler = new SessionChangeHandler(this.owner, (Continuation) completion);
        handler.sessionState = (PipelineState) obj;
        return (Continuation<Unit>) (Continuation) handler;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh handler is built for each state, so states arriving one after another do not
        // share a sessionState field.
        return ((SessionChangeHandler) (Object) create((PipelineState) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
