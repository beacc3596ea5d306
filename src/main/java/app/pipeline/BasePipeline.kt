package app.pipeline

import app.navigation.LinkResolver
import app.stack.ContentStackViewModel

/** What every pipeline has: the stack of pages it shows. */
open class BasePipeline(
    @JvmField val contentStack: ContentStackViewModel,
) : LinkResolver(PipelineLinks(contentStack))
