package data.site

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The site ids the app knows; loads run in [scope], which outlives the screen that asked. */
class SiteRepository(@JvmField val scope: CoroutineScope) {
    private val loaded = MutableStateFlow<List<String>>(emptyList())

    /** The site ids of the last load. */
    val sites: StateFlow<List<String>> = loaded

    internal fun store(items: List<String>) {
        loaded.value = items
    }
}
