package toolbar

import app.viewbinding.collectIn
import app.viewbinding.navigationClicksFlow
import databinding.ToolbarBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.stateIn

/**
 * stateIn without an initial value suspends until navigationActionFlow emits, so click handling
 * starts only after that.
 */
suspend fun ToolbarBinderCoroutine(viewModel: ToolbarViewModel, scope: CoroutineScope, binding: ToolbarBinding) {
    // a StateFlow gives synchronous access to the latest value when a click fires
    val navigationFlow = viewModel.navigationActionFlow.stateIn(scope)

    binding.toolbar.navigationClicksFlow.collectIn(scope) {
        navigationFlow.value.action()
    }
}
