package app.content.viewmodel

import kotlinx.coroutines.CoroutineScope
import welbemex.tordelor.databinding.ContentViewModelBinding
import kotlin.coroutines.Continuation

/**
 * A tab's content list, in the (holder, binder, binding, completion) shape of the compiled suspend
 * lambda ContentViewModelBinder launches: the child is shown while the launched job runs.
 */
internal class ContentListBindCollector(
    private val holder: ViewModelListHolder,
    private val binder: ContentViewModelBinder,
    private val binding: ContentViewModelBinding,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = ContentBindCollector(holder, binder, binding).bind(scope)
}
