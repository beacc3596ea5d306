/*
 * Combines three values into a Boolean that says whether the toolbar should be hidden. invoke
 * unpacks a loading flag and two ints, copies them into a fresh instance and runs invokeSuspend on
 * it directly. Nothing suspends, so the caller gets the Boolean itself.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$setToolbarVisibility$hideToolbar$3", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class HideToolbarCondition extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public boolean isLoading;
    public int activeIndex;
    public int pipelineCount;

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        // Unboxing throws if any value is null or of another type.
        boolean booleanValue = ((Boolean) first).booleanValue();
        int intValue = ((Number) second).intValue();
        int intValue2 = ((Number) third).intValue();
        Continuation completion = (Continuation) fourth;
        HideToolbarCondition hideToolbarCondition = new HideToolbarCondition(4, completion);
        hideToolbarCondition.isLoading = booleanValue;
        hideToolbarCondition.activeIndex = intValue;
        hideToolbarCondition.pipelineCount = intValue2;
        return hideToolbarCondition.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        boolean loading = this.isLoading;
        int index = this.activeIndex;
        int count = this.pipelineCount;
        boolean hide = false;
        // True only when not loading, the index is 1 and the count is 1. For example, (false, 1,
        // 1) gives true, while (true, 1, 1) or (false, 0, 1) give false.
        if (!loading && index == 1 && count == 1) {
            hide = true;
        }
        return Boolean.valueOf(hide);
    }

    public HideToolbarCondition(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
