package app.content.viewmodel

import androidx.lifecycle.ViewModel
import app.viewbinding.ViewModelRegistry
import databinding.TabbedContentBinding
import kotlin.coroutines.Continuation

/** The tabbed content binder, under the name its selected-tab collector knows it by. */
typealias TabbedContentViewModelBinder = TabbedContentBinder

/** The registry TabbedContentBinder resolves on first use. */
@Suppress("UNCHECKED_CAST")
val TabbedContentBinder.resolver: Lazy<ViewModelRegistry>
    get() = contentHost as Lazy<ViewModelRegistry>

/**
 * The selected tab's slot, in the (binding, binder, completion) shape of the compiled suspend
 * lambda TabbedContentBinder builds.
 */
internal class TabbedContentSlotCollector(
    binding: TabbedContentBinding,
    binder: TabbedContentBinder,
    completion: Continuation<*>?,
) : suspend (ViewModel?) -> Unit {
    private val slot = TabbedContentBindCollector(binding, binder)
    override suspend fun invoke(viewModel: ViewModel?) = slot.collect(viewModel)
}
