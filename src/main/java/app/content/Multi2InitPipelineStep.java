/*
 * A suspend lambda that may reload the page in the active web content view model each time it
 * receives an event. It checks whether the controller's active pipeline is loading and whether the
 * page configuration has an auto-reload flag, and reloads only when nothing is loading and the
 * flag is true. The event value itself is not read.
 */
package app.content;

import androidx.lifecycle.ViewModel;
import app.page.PageConfig;
import app.content.viewmodel.WebViewViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$init$5", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class Multi2InitPipelineStep extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContentPipelineController owner;

    public Multi2InitPipelineStep(ContentPipelineController owner, Continuation<? super Multi2InitPipelineStep> completion) {
        super(2, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ContentPipelineController multi2 = this.owner;
        // getOrNull gives null when activePipelineIndex is outside pipelines. For example, index 3
        // with two pipelines yields null, so isLoading is false and the reload depends only on
        // autoReload.
        ContentPipelineController.PipelineViewModel pipeline = CollectionsKt.getOrNull(multi2.pipelines, ((PipelineState) multi2.pipelineStateFlow.getValue()).activePipelineIndex);
        boolean isLoading = pipeline != null && pipeline.isLoadingContent;
        WebViewViewModel webViewViewModel = this.owner.findActiveContentViewModel();
        if (webViewViewModel != null) {
            PageConfig config;
            // Reload only when nothing is loading and the page asks for it.
            if (isLoading || (config = webViewViewModel.pageState.config) == null || !config.autoReload) {
                // Clearing the local reference is how a skipped reload is expressed: the next
                // check finds null, so loadPage is not called.
                webViewViewModel = null;
            }
            if (webViewViewModel != null) {
                webViewViewModel.loadPage();
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // No state is copied from the event, because invokeSuspend only reads the controller.
        return (Continuation<Unit>) (Continuation) new Multi2InitPipelineStep(this.owner, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object event, Object obj) {
        return ((Multi2InitPipelineStep) (Object) create(event, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
