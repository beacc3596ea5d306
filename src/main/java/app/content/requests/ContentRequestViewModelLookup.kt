package app.content.requests

/** The lookup, under the name the pipeline controller imports. */
typealias ContentRequestViewModelLookup = content.ContentRequestViewModelLookup
