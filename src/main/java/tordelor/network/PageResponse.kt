package tordelor.network

/** Fresh content for a page found by a background refresh, to be shown in place. */
data class PageResponse(@JvmField val site: PageTarget, @JvmField val page: PageData)
