package tordelor.network

/**
 * Names the page a background response belongs to. [id] is the page id the server sends with
 * the page; [key] is the id under which the page is kept, the same unless the server names one.
 */
data class PageTarget(@JvmField val id: String?, @JvmField val key: String? = id)
