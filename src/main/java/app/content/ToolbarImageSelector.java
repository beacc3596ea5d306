/*
 * A suspend lambda that combines an index and a list, producing the list element at that index, or
 * null when the index falls outside the list.
 */
package app.content;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$toolbarImage$1", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class ToolbarImageSelector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Integer index;
    public List items;

    public ToolbarImageSelector(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Integer num = this.index;
        List item = this.items;
        // A null index throws NullPointerException here.
        Intrinsics.checkNotNull(num);
        // getOrNull guards the range: in a list of 3, index 1 gives the second element, while
        // index 3 or any negative index gives null.
        return CollectionsKt.getOrNull(item, num);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Integer num = (Integer) obj;
        List list = (List) obj2;
        Continuation continuation = (Continuation) obj3;
        ToolbarImageSelector selector = new ToolbarImageSelector(3, continuation);
        selector.index = num;
        selector.items = list;
        // This runs directly without suspending, so the element, or null, is what invoke returns.
        return selector.invokeSuspend(Unit.INSTANCE);
    }
}
