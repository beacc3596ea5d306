package content

import app.content.ContentRequest
import app.content.Tab
import app.content.request.ContentRequestEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * The content source of each request shown in the pipelines, kept while its pipelines last, so
 * a page shown again (a reload, a tab chosen again) finds its view models and saved state. Each
 * source's view models live in a scope of their own, cancelled when the pipelines change.
 */
open class ContentRequestViewModelLookup(private val scope: CoroutineScope) {
    val events = MutableSharedFlow<ContentRequestEvent>()

    private val sources = mutableMapOf<ContentRequest, ContentSource>()

    init {
        scope.launch {
            events.collect { event ->
                if (event == ContentRequestEvent.PipelinesChanged) {
                    val dropped = synchronized(sources) { sources.values.toList().also { sources.clear() } }
                    dropped.forEach { it.scope.cancel() }
                }
            }
        }
    }

    fun find(scopeHolder: ContentRequest): ContentSource = synchronized(sources) {
        sources.getOrPut(scopeHolder) {
            val sourceScope = scope + SupervisorJob(scope.coroutineContext[kotlinx.coroutines.Job])
            if (scopeHolder is Tab) WebContentSource(scopeHolder, sourceScope) else ContentSource(scopeHolder, sourceScope)
        }
    }
}
