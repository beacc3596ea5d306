package stack

import app.content.ContentRequest
import app.pipeline.ContentPipeline
import app.stack.ContentStackViewModel

/** The pipeline, under the name the modal presenter imports. */
typealias ContentRequestPipeline = app.pipeline.ContentPipeline

/**
 * The modal's pipeline: [pipeline]'s root over the stack [viewModel], the page's own requests
 * going to [history].
 */
fun ContentRequestPipeline(
    pipeline: ContentPipeline,
    viewModel: ContentStackViewModel,
    history: (ContentRequest) -> Unit,
): ContentPipeline = ContentPipeline(pipeline.rootUrl, viewModel, history)
