package app.content.pipeline

/** The pipeline, under the name its controller imports. */
typealias ContentRequestPipeline = app.pipeline.ContentPipeline
