/*
 * A suspend coroutine body that sets the tab selection of a Modo4ContentInitializer to a fixed
 * index given at construction. SessionChangeHandler launches it on the main dispatcher, so the
 * write to selectedIndex happens there.
 */
package app.content;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$7$1", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class SessionChangeNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    // The index to select, carried unchanged into each copy that create makes.
    public final int sessionValue;
    public final Modo4ContentInitializer owner;

    public SessionChangeNotifier(Modo4ContentInitializer owner, int sessionValue, Continuation<? super SessionChangeNotifier> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
        this.sessionValue = sessionValue;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The value is boxed into a new Integer and written with no range check.
        this.owner.tabSelection.selectedIndex.setValue(new Integer(this.sessionValue));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The received scope value is discarded; the copy keeps only the owner and the index.
        return (Continuation<Unit>) (Continuation) new SessionChangeNotifier(this.owner, this.sessionValue, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object obj) {
        return ((SessionChangeNotifier) (Object) create((CoroutineScope) scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
