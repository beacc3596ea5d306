package app.content.web

import app.pipeline.ContentPipeline

/** The browser bar's name for the pipeline a page belongs to. */
typealias WebStateSource = ContentPipeline
