package app.content;

import app.pipeline.BasePipeline;
import app.pipeline.ContentPipeline;
import app.pipeline.ContentRequestPipelineCreator;
import app.stack.ContentStackViewModel;
import kgourl.KgoUrl;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import tordelor.network.HttpRequestParams;

/**
 * Owns the content pipelines and which one is active. Every state change is emitted through
 * navigationEvents.
 */
public final class ContentPipelineManager implements BackPressHandler {
    public final ContentRequestPipelineCreator pipelineCreator;
    public final int maxPipelines;
    public final CoroutineScope coroutineScope;
    public final MutableSharedFlow navigationEvents;
    public final SharedFlow pipelineStateFlow;
    public final StateFlow pipelineState;

    public ContentPipelineManager(CoroutineScope coroutineScope, ContentRequestPipelineCreator contentRequestPipelineCreator) {
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(contentRequestPipelineCreator, "contentRequestPipelineCreator");
        this.pipelineCreator = contentRequestPipelineCreator;
        this.maxPipelines = 5;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        this.coroutineScope = CoroutineScopeKt.plus(coroutineScope, Dispatchers.getMain());
        MutableSharedFlow events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.navigationEvents = events;
        this.pipelineStateFlow = FlowKt.asSharedFlow(events);
        // Starts at index -1, which no list position uses, so nothing is active before the first
        // event.
        this.pipelineState = FlowKt.stateIn(events, coroutineScope, SharingStarted.Companion.getEagerly(), new PipelineState(CollectionsKt.emptyList(), -1));
    }

    /**
     * Picking a different index emits a new state with the same list. The reload branch runs only
     * when the index equals the active one. A suspended emit returns COROUTINE_SUSPENDED to the
     * caller.
     */
    public static final Object switchToPipeline(ContentPipelineManager contentPipelineManager, int index, boolean reloadActive, boolean force, Continuation continuation) {
        PipelineState pipelineState = (PipelineState) contentPipelineManager.pipelineState.getValue();
        List<ContentPipeline> pipelines = pipelineState.pipelines;
        int activePipelineIndex = pipelineState.activePipelineIndex;
        ContentPipeline pipeline = (ContentPipeline) CollectionsKt.getOrNull(pipelines, activePipelineIndex);
        // With no active pipeline, nothing is emitted or reloaded.
        if (pipeline != null && index != activePipelineIndex) {
            List<ContentPipeline> currentPipelines = pipelineState.pipelines;
            Intrinsics.checkNotNullParameter(currentPipelines, "pipelines");
            Object emitted = contentPipelineManager.navigationEvents.emit(new PipelineState(currentPipelines, index), continuation);
            return emitted == CoroutineSingletons.COROUTINE_SUSPENDED ? emitted : Unit.INSTANCE;
        }
        // Selecting the already active pipeline with reloadActive reloads its root.
        if (pipeline != null && reloadActive) {
            reloadRoot(pipeline, force);
        }
        return Unit.INSTANCE;
    }

    /**
     * Resubmits the pipeline's root URL with a Reset manipulation, returning the stack to its
     * root.
     */
    public static void reloadRoot(ContentPipeline pipeline, boolean force) {
        Intrinsics.checkNotNullParameter(pipeline, "<this>");
        // A stack already at its root (size 1) is kept unless force is set. A stack of size 3
        // always reloads.
        if (((Number) pipeline.contentStack.stackSize.getValue()).intValue() == 1) {
            if (!force) {
                return;
            }
        }
        KgoUrl kgoUrl = pipeline.rootUrl;
        String url = kgoUrl.getUrl();
        Tab tab = null;
        // A root URL with no string form produces no request, so nothing is submitted.
        if (url != null) {
            tab = new Tab(kgoUrl, new HttpRequestParams(url, null, null, true, 22), ContentStackManipulation.Reset.INSTANCE, null, null, 120);
        }
        if (tab != null) {
            pipeline.contentRequests.submit(tab);
        }
    }

    public static void submit(ContentPipelineManager contentPipelineManager, ContentRequest contentRequest) {
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        // The index is read here, so the request targets the pipeline active at submit time even
        // if the state changes before the coroutine runs.
        int activePipelineIndex = ((PipelineState) contentPipelineManager.pipelineState.getValue()).activePipelineIndex;
        BuildersKt.launch(contentPipelineManager.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitRequestCoroutine(contentPipelineManager, activePipelineIndex, false, contentRequest, null));
    }

    /**
     * The active stack gets the back press first. Failing that, any pipeline other than the first
     * switches to pipeline 0 and consumes it. On pipeline 0 it returns false so the caller handles
     * it.
     */
    @Override
    public final boolean handleBackPress() {
        PipelineState pipelineState = (PipelineState) this.pipelineState.getValue();
        List<ContentPipeline> pipelines = pipelineState.pipelines;
        int activePipelineIndex = pipelineState.activePipelineIndex;
        BasePipeline pipeline = (ContentPipeline) CollectionsKt.getOrNull(pipelines, activePipelineIndex);
        if (pipeline != null) {
            ContentStackViewModel contentStack = pipeline.contentStack;
            if (contentStack != null && contentStack.handleBackPress()) {
                return true;
            }
        }
        // The initial index -1 also counts as handled and switches to pipeline 0.
        boolean handled = activePipelineIndex != 0;
        // Falls back to the first pipeline when another one is active
        DeferredCall switchToFirst = new DeferredCall(0, 0, this, pipelines);
        if (handled) {
            switchToFirst.invoke();
        }
        return handled;
    }
}
