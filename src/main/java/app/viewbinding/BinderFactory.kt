package app.viewbinding

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent

/**
 * Binds one kind of view model to its view binding. Everything a binder starts runs in the given
 * scope, so cancelling the scope unbinds the view.
 */
interface BinderFactory : KoinComponent {

    fun bind(coroutineScope: CoroutineScope, binding: ViewBinding, viewModel: ViewModel)

    // The slot binders call it inside their own coroutineScope, which is then the binding's scope.
    // viewModel is typed Any only so that its JVM signature differs from the member above.
    fun CoroutineScope.bind(binding: ViewBinding, viewModel: Any) = bind(this, binding, viewModel as ViewModel)
}
