/*
 * Keeps the content pipelines, one per bottom-bar tab, and which of them is active. Each change of
 * tab is emitted on navigationEvents as a new PipelineState, which pipelineState collects eagerly,
 * so its value holds the latest published state. The other methods read that value and launch
 * SwitchPipelineCoroutine or SubmitRequestCoroutine on the main-thread scope. Back presses go
 * first to the active pipeline's content stack and then fall back to the first tab. reloadRoot
 * returns a pipeline to its root page by submitting a reset request for its root URL.
 */
package app.content;

import app.pipeline.BasePipeline;
import app.pipeline.ContentPipeline;
import stack.ContentStackBuilder;
import app.stack.ContentStackViewModel;
import kgourl.KgoUrl;
import java.util.ArrayList;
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

public final class ContentPipelineManager implements BackPressHandler {
    /**
     * Builds each pipeline from a tab configuration; createPipelines passes it a poster that
     * routes requests back into this manager.
     */
    public final ContentStackBuilder pipelineCreator;
    /**
     * Upper bound on pipelines; createPipelines drops the tabs past it.
     */
    public final int maxPipelines;
    public final CoroutineScope coroutineScope;
    /**
     * No replay and no buffer, so emit suspends until the eager pipelineState collector has
     * received the state.
     */
    public final MutableSharedFlow navigationEvents;
    public final SharedFlow pipelineStateFlow;
    /**
     * Starts as an empty list with index -1, so before the first emission getOrNull finds no
     * active pipeline, and switches and reloads do nothing.
     */
    public final StateFlow pipelineState;
    /** The tabs made last, with their start index, set at once: pipelineState has them only once published. */
    public PipelineState createdState;

    public ContentPipelineManager(CoroutineScope coroutineScope, ContentStackBuilder contentRequestPipelineCreator) {
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(contentRequestPipelineCreator, "contentRequestPipelineCreator");
        this.pipelineCreator = contentRequestPipelineCreator;
        this.maxPipelines = 5;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // Every coroutine launched through this field runs on the main dispatcher, whatever the
        // parent scope's dispatcher is.
        this.coroutineScope = CoroutineScopeKt.plus(coroutineScope, Dispatchers.getMain());
        MutableSharedFlow events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.navigationEvents = events;
        this.pipelineStateFlow = FlowKt.asSharedFlow(events);
        this.pipelineState = FlowKt.stateIn(events, coroutineScope, SharingStarted.Companion.getEagerly(), new PipelineState(CollectionsKt.emptyList(), -1));
    }

    /**
     * Suspending body of a switch. It returns COROUTINE_SUSPENDED while emit waits, and Unit
     * otherwise. With an active pipeline and a different index, it publishes the same list with
     * the new index: active 2 and index 0 give PipelineState(list, 0). The index is not checked
     * against the list size. With the same index and reloadActive, it reloads the active pipeline
     * instead. When no pipeline is active (index -1 or past the end), nothing happens, even for a
     * new index.
     */
    public static final Object switchToPipeline(ContentPipelineManager contentPipelineManager, int index, boolean reloadActive, boolean force, Continuation continuation) {
        PipelineState pipelineState = (PipelineState) contentPipelineManager.pipelineState.getValue();
        List<ContentPipeline> pipelines = pipelineState.pipelines;
        int activePipelineIndex = pipelineState.activePipelineIndex;
        ContentPipeline pipeline = (ContentPipeline) CollectionsKt.getOrNull(pipelines, activePipelineIndex);
        if (pipeline != null && index != activePipelineIndex) {
            List<ContentPipeline> currentPipelines = pipelineState.pipelines;
            Intrinsics.checkNotNullParameter(currentPipelines, "pipelines");
            Object emitted = contentPipelineManager.navigationEvents.emit(new PipelineState(currentPipelines, index), continuation);
            return emitted == CoroutineSingletons.COROUTINE_SUSPENDED ? emitted : Unit.INSTANCE;
        }
        if (pipeline != null && reloadActive) {
            reloadRoot(pipeline, force);
        }
        return Unit.INSTANCE;
    }

    /**
     * Sends a Reset request for the pipeline's root URL. A stack of exactly one entry counts as
     * already at its root and is skipped unless force is set; any other size, 0 included, is
     * reloaded. A root KgoUrl with no URL sends nothing.
     */
    public static void reloadRoot(ContentPipeline pipeline, boolean force) {
        Intrinsics.checkNotNullParameter(pipeline, "<this>");
        if (((Number) pipeline.contentStack.stackSize.getValue()).intValue() == 1) {
            if (!force) {
                return;
            }
        }
        KgoUrl kgoUrl = pipeline.rootUrl;
        String url = kgoUrl.getUrl();
        Tab tab = null;
        if (url != null) {
            tab = new Tab(kgoUrl, new HttpRequestParams(url, null, null, true, 22), ContentStackManipulation.Reset.INSTANCE, null, null, 120);
        }
        if (tab != null) {
            pipeline.contentRequests.submit(tab);
        }
    }

    public static void submitRequest(ContentPipelineManager contentPipelineManager, ContentRequest contentRequest) {
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        // The active index is read now, at the call, not when the coroutine runs, and the request
        // is submitted without resetting the stack.
        int activePipelineIndex = ((PipelineState) contentPipelineManager.pipelineState.getValue()).activePipelineIndex;
        BuildersKt.launch(contentPipelineManager.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitRequestCoroutine(contentPipelineManager, activePipelineIndex, false, contentRequest, null));
    }

    @Override
    public final boolean handleBackPress() {
        PipelineState pipelineState = (PipelineState) this.pipelineState.getValue();
        List<ContentPipeline> pipelines = pipelineState.pipelines;
        int activePipelineIndex = pipelineState.activePipelineIndex;
        BasePipeline pipeline = (ContentPipeline) CollectionsKt.getOrNull(pipelines, activePipelineIndex);
        if (pipeline != null) {
            ContentStackViewModel contentStack = pipeline.contentStack;
            // The stack gets the first chance, so popping a page inside a tab wins over changing
            // tabs.
            if (contentStack != null && contentStack.handleBackPress()) {
                return true;
            }
        }
        // Back is handled here unless the first tab is already active. Returning false at tab 0
        // leaves the press to the caller.
        boolean handled = activePipelineIndex != 0;
        // Falls back to the first pipeline when another one is active
        DeferredCall switchToFirst = new DeferredCall(0, 0, this, pipelines);
        if (handled) {
            switchToFirst.invoke();
        }
        return handled;
    }

    /** Instance form of submitRequest, for the Kotlin callers. */
    public final void submitRequest(ContentRequest contentRequest) {
        submitRequest(this, contentRequest);
    }

    /**
     * Hands the request to the pipeline active now; with reset its stack is emptied first, so the
     * request becomes the new root.
     */
    public final void addContentRequestToPipelineAtCurrentIndex(ContentRequest contentRequest, boolean reset) {
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        int activePipelineIndex = ((PipelineState) this.pipelineState.getValue()).activePipelineIndex;
        BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitRequestCoroutine(this, activePipelineIndex, reset, contentRequest, null));
    }

    /**
     * One pipeline per tab, loaded with its root. Tabs past maxPipelines get none: the bottom bar
     * shows five at most. The new list replaces the old one with startIndex active.
     */
    public final List<ContentPipeline> createPipelines(List<ContentTabConfiguration> tabs, int startIndex) {
        Intrinsics.checkNotNullParameter(tabs, "tabs");
        List<ContentPipeline> pipelines = new ArrayList<>();
        for (ContentTabConfiguration tab : CollectionsKt.take(tabs, this.maxPipelines)) {
            ContentPipeline pipeline = this.pipelineCreator.createPipeline(tab, PipelineSubmissions.requestPoster(this));
            reloadRoot(pipeline, true);
            pipelines.add(pipeline);
        }
        // An empty tab list gives -1, matching the initial state. A non-empty list uses startIndex
        // as given, unchecked.
        int activeIndex = pipelines.isEmpty() ? -1 : startIndex;
        this.createdState = new PipelineState(pipelines, activeIndex);
        PipelineSubmissions.launchPipelines(this, pipelines, activeIndex);
        return pipelines;
    }

    /**
     * A tab chosen in the bottom bar: another tab becomes active; choosing the active tab again
     * brings it back to its root page and reloads it.
     */
    public final void selectPipeline(int index) {
        BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SwitchPipelineCoroutine(this, index, true, true, null));
    }

    /** Hands the request to the pipeline at index; with resetStack its stack is emptied first. */
    public final void submitRequest(int index, boolean resetStack, ContentRequest contentRequest) {
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitRequestCoroutine(this, index, resetStack, contentRequest, null));
    }

    /** Makes the pipeline at index active; reloadActive reloads it if it already was, unless at its root. */
    public final void switchPipeline(int index, boolean reloadActive) {
        BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SwitchPipelineCoroutine(this, index, reloadActive, false, null));
    }
}
