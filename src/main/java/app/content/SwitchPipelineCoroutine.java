package app.content;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import coroutine.SingleCallLambda;

/**
 * Launched to make the pipeline at index the active one. reloadActive and force are passed on:
 * reloadActive reloads the root when index is already active, and force does so even at the root.
 */
public final class SwitchPipelineCoroutine extends SingleCallLambda {
    public final ContentPipelineManager manager;
    public final int index;
    public final boolean reloadActive;
    public final boolean force;

    public SwitchPipelineCoroutine(ContentPipelineManager manager, int index, boolean reloadActive, boolean force, Continuation<? super SwitchPipelineCoroutine> completion) {
        super(completion);
        this.manager = manager;
        this.index = index;
        this.reloadActive = reloadActive;
        this.force = force;
    }

    public SwitchPipelineCoroutine(ContentPipelineManager manager, int index, boolean reloadActive, Continuation<? super SwitchPipelineCoroutine> completion) {
        this(manager, index, reloadActive, false, completion);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SwitchPipelineCoroutine(this.manager, this.index, this.reloadActive, this.force, (Continuation) completion);
    }

    @Override
    protected final Object call(Continuation<Object> continuation) {
        return ContentPipelineManager.switchToPipeline(this.manager, this.index, this.reloadActive, this.force, continuation);
    }
}
