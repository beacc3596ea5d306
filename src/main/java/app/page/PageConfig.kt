package app.page

import cache.PageCache

/** A page's own settings, from the headers it was served with (cache.PageCache). */
class PageConfig(
    /** The page asks to be loaded again each time the screen comes back (X-Tordelor-Page-AutoRefresh). */
    @JvmField val autoReload: Boolean,
)

/** What a web view model knows of its page: its settings, when the page came from the network. */
class PageState(@JvmField val config: PageConfig?) {
    companion object {
        fun of(url: String): PageState =
            PageState(PageCache.forPage(url)?.let { PageConfig(it.autoRefresh) })
    }
}
