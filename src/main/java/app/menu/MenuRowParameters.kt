package app.menu

import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/** What NavigationMenuBinder hands Koin for the drawer's row adapter: the binding's scope and the row kinds. */
class MenuRowParameters(private val scope: CoroutineScope) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(scope, MenuRowLayouts.rows)
}

/** The drawer's row adapter, a fresh one for each drawer bound, with the app's binder registry. */
fun navigationMenuAdapter(module: Module) {
    module.factory { params -> NavigationMenuAdapter(params[0], get(), params[1]) }
}
