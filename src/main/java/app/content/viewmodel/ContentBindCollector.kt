/*
 * Binds each child view model of a list holder into the content view. For every child the holder
 * emits, it takes a layout inflater from the router's factories, keyed by the child's class, and
 * inflates it into the root. It then takes a view binder from the content host's factories, keyed
 * by the same class, and runs it. Both registries are read through value on every emission.
 */
package app.content.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewbinding.inflate
import app.viewbinding.observeDistinctLatest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import welbemex.tordelor.databinding.ContentViewModelBinding
import app.databinding.WebContentViewModelBinding

class ContentBindCollector(
    private val holder: ViewModelListHolder,
    private val binder: ContentViewModelBinder,
    private val binding: ContentViewModelBinding,
) {
    fun bind(scope: CoroutineScope) {
        holder.children.observeDistinctLatest(scope) { child ->
            // A child without a registered layout is only supported as web content, which uses the web layout.
            when (val inflater = binder.router.value.factories[child.javaClass]?.invoke()) {
                null -> {
                    if(child is WebContentViewModel) {
                        binding.root.inflate(ViewBindingInflater).let { binding ->
                            child.let { viewModel ->
                                val viewBinder = (binder.contentHost.value.factories[viewModel.javaClass]?.invoke()
                                    ?: throw Exception("Unhandled ViewModel type: ${viewModel.javaClass}, actual ViewModel: $viewModel")
                                        )
                                // coroutineScope makes this block wait until every coroutine the
                                // view binder launches has finished, and any failure propagates
                                // out of the observer.
                                coroutineScope { viewBinder.bind(this, binding, viewModel) }
                            }
                        }
                    }
                    else
                        throw UnsupportedOperationException()
                }
                        else -> {
                    binding.root.inflate(inflater).let { binding ->
                        child.let { viewModel ->
                            val viewBinder = (binder.contentHost.value.factories[viewModel.javaClass]?.invoke()
                                ?: throw Exception("Unhandled ViewModel type: ${viewModel.javaClass}, actual ViewModel: $viewModel")
                                    )
                            coroutineScope { viewBinder.bind(this, binding, viewModel) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegation turns the generated inflate method into the function type that inflate expects.
     */
    private object ViewBindingInflater: (LayoutInflater, ViewGroup, Boolean)-> WebContentViewModelBinding by WebContentViewModelBinding::inflate
}
