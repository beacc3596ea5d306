/*
 * Immutable snapshot of the pipeline list and the active index, published by
 * ContentPipelineManager. Value equality matters here: a StateFlow drops a value equal to its
 * current one, so sending the same list and index again notifies no collector.
 */
package app.content;

import app.pipeline.ContentPipeline;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PipelineState {
    public final List<ContentPipeline> pipelines;
    public final int activePipelineIndex;

    public PipelineState(List<ContentPipeline> pipelines, int activePipelineIndex) {
        Intrinsics.checkNotNullParameter(pipelines, "pipelines");
        this.pipelines = pipelines;
        this.activePipelineIndex = activePipelineIndex;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PipelineState)) {
            return false;
        }
        PipelineState that = (PipelineState) other;
        // Lists compare element by element, so a different list object holding equal pipelines
        // still matches.
        if (!Intrinsics.areEqual(this.pipelines, that.pipelines)) {
            return false;
        }
        return activePipelineIndex == that.activePipelineIndex;
    }

    @Override
    public final int hashCode() {
        // The result is 31 * list hash + index: a list hash of 10 with index 2 gives 312.
        int result = pipelines.hashCode() * 31;
        return Integer.hashCode(activePipelineIndex) + result;
    }

    @Override
    public final String toString() {
        return "PipelineState(pipelines=" + pipelines + ", activePipelineIndex=" + activePipelineIndex + ")";
    }
}
