package tordelor.network

/** Receives what background refreshes of cached pages bring. */
interface PageCallbacks {
    fun onPageFinished(pageFinished: PageFinished)

    fun onPageResponse(pageResponse: PageResponse)
}
