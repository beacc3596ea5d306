package data.site

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The block that TaskRunner kind 2 launches in the repository's scope: keeps the loaded site ids
 * in [repository]. The third argument is the completion the compiled lambda took; launch gives its own.
 */
class SiteLoader(
    private val repository: SiteRepository,
    private val items: List<String>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<in Unit>) -> Any? {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        repository.store(items)
        return Unit
    }
}
