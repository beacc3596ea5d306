/*
 * A suspend lambda that receives JavaScript source and runs it in the active web content view
 * model of its ContentPipelineController. Each call builds a fresh handler through create, which
 * stores the script. invokeSuspend then looks up the active view model and launches a
 * WebViewEvaluateJavaScriptCoroutine in that view model's own scope. The launch is
 * fire-and-forget: the handler returns Unit without waiting for the script to finish, and a script
 * that arrives while no view model is active is dropped.
 */
package app.content;

import app.content.viewmodel.WebViewEvaluateJavaScriptCoroutine;
import app.content.viewmodel.WebViewViewModel;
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

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$6", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class JsEvaluationHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    // The script text for the current evaluation, filled in by create.
    public Object script;
    public final ContentPipelineController owner;

    public JsEvaluationHandler(ContentPipelineController owner, Continuation<? super JsEvaluationHandler> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        JsEvaluationHandler handler = new JsEvaluationHandler(this.owner, (Continuation) completion);
        handler.script = obj;
        return (Continuation<Unit>) (Continuation) handler;
    }

    @Override
    public final Object invoke(Object js, Object obj) {
        // The cast to String means a non-string argument fails here with ClassCastException.
        return ((JsEvaluationHandler) (Object) create((String) js, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String script = (String) this.script;
        WebViewViewModel findActiveContentViewModel = this.owner.findActiveContentViewModel();
        if (findActiveContentViewModel != null) {
            // The null check on the script runs only when a view model exists, so a null script
            // with no active view model is ignored rather than rejected.
            Intrinsics.checkNotNullParameter(script, "js");
            WebViewEvaluateJavaScriptCoroutine evaluation = new WebViewEvaluateJavaScriptCoroutine(findActiveContentViewModel, script, null);
            // Launching in the view model's scope ties the evaluation to that view model's
            // lifetime rather than to this handler's caller.
            BuildersKt.launch(findActiveContentViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, evaluation);
        }
        return Unit.INSTANCE;
    }
}
