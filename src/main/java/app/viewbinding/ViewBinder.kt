package app.viewbinding

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope

/** A [BinderFactory] for one binding type and one view model type, checked once here. */
abstract class ViewBinder<B : ViewBinding, VM : ViewModel> : BinderFactory {

    abstract fun bindTyped(coroutineScope: CoroutineScope, binding: B, viewModel: VM)

    @Suppress("UNCHECKED_CAST")
    override fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel) =
        bindTyped(coroutineScope, binding as B, viewModel as VM)
}
