package app.content;

import app.components.ActivityAwaiterNine;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ContentFlowHolder {
    public final Function1<Continuation<? super h.f_2>, Object> onResult;
    public final CoroutineScope scope;

    /**
     * Only the scope is null-checked. The activity awaiter is kept as the onResult function.
     */
    public ContentFlowHolder(ca.g1_2 coroutineScope, ActivityAwaiterNine activityAwaiter) {
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.scope = coroutineScope;
        this.onResult = activityAwaiter;
    }
}
