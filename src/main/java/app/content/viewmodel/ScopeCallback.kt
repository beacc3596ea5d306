package app.content.viewmodel

import bridge.Callback
import kotlinx.coroutines.CoroutineScope

/**
 * For each page's view model, the Callback its native results come back through: the screen's
 * submitter ([BindingLambda] from kind 2 on) posts them to the view model, in [scope].
 */
@Suppress("FunctionName")
fun ScopeCallback(kind: Int, creator: ScreenDependencies, scope: CoroutineScope): (WebViewViewModel) -> Callback {
    val submit = BindingLambda(kind, creator, scope)
    return { viewModel -> submit.invoke(viewModel) as Callback }
}
