package app.content.viewmodel

import tordelor.network.HttpRequestParams

/** The request of a page to load again; [dropContent] has it fetched past the cache. */
@Suppress("FunctionName")
fun HypertextSource(url: String, dropContent: Boolean): HttpRequestParams =
    HttpRequestParams(url, bypassCache = dropContent)
