/*
 * A suspend lambda that takes an integer and writes it as the selected index of its controller's
 * tabbed content view model. Each received value replaces the previous selection, and there is no
 * range check here.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$3", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class Multi2InitIntStep extends SuspendLambda implements Function2<Object, Object, Object> {
    // The index for this run, unboxed by create from the Number it receives.
    public int count;
    public final ContentPipelineController owner;

    public Multi2InitIntStep(ContentPipelineController owner, Continuation<? super Multi2InitIntStep> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // This runs without suspending, so the selection has changed by the time invoke returns.
        this.owner.getTabbedContentViewModel().selectedIndex.setValue(this.count);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Multi2InitIntStep step = new Multi2InitIntStep(this.owner, (Continuation) completion);
        step.count = ((Number) value).intValue();
        return (Continuation<Unit>) (Continuation) step;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The value is unboxed and then reboxed so that create always receives an Integer. A
        // non-Number argument fails with ClassCastException.
        int a = ((Number) value).intValue();
        return ((Multi2InitIntStep) (Object) create(Integer.valueOf(a), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
