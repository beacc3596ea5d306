/*
 * A suspend lambda that reloads the active web content view model each time it receives a Unit. It
 * does not check for an in-progress load or for any page setting.
 */
package app.content;

import app.content.viewmodel.WebViewViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$4", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class Multi2InitReloadStep extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentPipelineController owner;

    public Multi2InitReloadStep(ContentPipelineController owner, Continuation<? super Multi2InitReloadStep> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The view model is looked up on each run, so the reload targets whichever one is active
        // at that moment. With none active, the emission is ignored.
        WebViewViewModel contentViewModel = this.owner.findActiveContentViewModel();
        if (contentViewModel != null) {
            contentViewModel.loadPage();
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The value is not kept, since a Unit carries nothing to use.
        return (Continuation<Unit>) (Continuation) new Multi2InitReloadStep(this.owner, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object unit, Object obj) {
        // A non-Unit argument fails the cast with ClassCastException before any reload happens.
        return ((Multi2InitReloadStep) (Object) create((Unit) unit, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
