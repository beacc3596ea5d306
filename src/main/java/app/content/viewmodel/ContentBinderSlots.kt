package app.content.viewmodel

import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import app.viewbinding.BinderFactory
import app.viewbinding.ViewModelRegistry
import bottomnavigation.BottomNavigationViewModel
import databinding.ContentBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import toolbar.ToolbarViewModel
import kotlin.coroutines.Continuation

// ContentBinder (Java) builds its slot collectors as compiled suspend lambdas: (arity, completion)
// for the transforms, (binding, binder, completion) for the collectors. These classes give the slot
// binders that shape.

/** The registry ContentBinder resolves on first use, under the name the screen slot reads. */
val ContentBinder.binderFactory: ViewModelRegistry
    get() = lazyService.value

/** [BinderFactory.bind] with the parameter names the screen slot passes. */
fun BinderFactory.bind(scope: CoroutineScope, contentBinding: ViewBinding, viewModel: ViewModel) =
    bind(scope, contentBinding, viewModel)

/**
 * Whether the bottom navigation slot holds a bar: the bar takes the bottom inset itself, so the
 * root then needs no bottom padding.
 */
class ScreenFlatMapLatest(
    arity: Int,
    completion: Continuation<*>?,
) : suspend (FlowCollector<Boolean>, BottomNavigationViewModel?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, viewModel: BottomNavigationViewModel?) =
        collector.emit(viewModel != null)
}

/** The shown toolbar's visibility: while it shows, the content frame needs no top padding. */
class ScreenFlatMapLatestNested(
    arity: Int,
    completion: Continuation<*>?,
) : suspend (FlowCollector<Boolean>, ToolbarViewModel) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, viewModel: ToolbarViewModel) =
        collector.emitAll(viewModel.loadingState.map { hidden -> !hidden })
}

/** The toolbar slot (toolbarState). */
internal class ToolbarCollector(
    binding: ContentBinding,
    contentBinder: ContentBinder,
    completion: Continuation<*>?,
) : suspend (ToolbarViewModel?) -> Unit {
    private val slot = ToolbarBinder(binding, contentBinder)
    override suspend fun invoke(viewModel: ToolbarViewModel?) = slot(viewModel)
}

/** The navigation menu slot in the drawer (navigationMenuState), tied to the drawer by NavigationDrawerBinder. */
internal class NavigationMenuCollector(
    binding: ContentBinding,
    contentBinder: ContentBinder,
    completion: Continuation<*>?,
) : suspend (ViewModel?) -> Unit {
    private val slot = NavigationDrawerBinder(binding, contentBinder)
    override suspend fun invoke(viewModel: ViewModel?) = slot(viewModel as NavigationMenuViewModel?)
}

/** The bottom navigation slot (bottomNavigationState). */
internal class BottomNavigationCollector(
    binding: ContentBinding,
    contentBinder: ContentBinder,
    completion: Continuation<*>?,
) : suspend (BottomNavigationViewModel?) -> Unit {
    private val slot = BottomNavigationBinder(binding, contentBinder)
    override suspend fun invoke(viewModel: BottomNavigationViewModel?) = slot(viewModel)
}

/** The content frame (screenState): splash, tabs or a content list. */
internal class ScreenCollector(
    binding: ContentBinding,
    contentBinder: ContentBinder,
    completion: Continuation<*>?,
) : suspend (ViewModel?) -> Unit {
    private val slot = ScreenBindingCollector(binding, contentBinder)
    override suspend fun invoke(viewModel: ViewModel?) = slot(viewModel)
}
