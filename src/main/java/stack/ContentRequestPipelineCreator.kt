package stack

/** The pipeline builder, under the name the modal presenter imports. */
typealias ContentRequestPipelineCreator = stack.ContentStackBuilder
