package toolbar

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class ToolbarViewModel2(
        pageFlow: Flow<ToolbarConfig>,
        navigationMenuAction: Flow<NavigationAction>,
        urlFlow: Flow<KgoUrl?>,
        val isVisibleFlow: Flow<Boolean>
) : ViewModel() {

    val pageFlow: Flow<ToolbarConfig> = pageFlow

    val loadingState = MutableStateFlow(false)
    val customTitleState = MutableStateFlow<String?>(null)
    private val itemsState = MutableStateFlow<List<Any>>(emptyList())
    private val navigationActionState = MutableStateFlow<NavigationAction>(BackNavigation)
    private val enabledState = MutableStateFlow(true)

    /**
     * While enabledState is false the image URL is forced to null, which lets displayTitleFlow
     * show the custom title.
     */
    private val imageUrlFlow = combine(urlFlow.map { it?.asString() }, enabledState) { url, enabled -> if (enabled) url else null }
    val displayTitleFlow =combine(
            customTitleState,
            // a text title is only shown while there is no image
            imageUrlFlow.map { it == null }
    ) { customTitle, naiveDetermination ->
        if (naiveDetermination) customTitle else null
    }

    val navigationActionFlow = combine(navigationActionState, navigationMenuAction) { previous, next ->
        when (next) {
            // A menu CustomNavigation replaces only a null or BackNavigation value. A menu
            // BackNavigation keeps the current value. Any other menu action replaces it outright.
            BackNavigation, is CustomNavigation -> if (next != BackNavigation && (previous == null || previous == BackNavigation)) next else previous
            else -> next
        }
    }

    val showBackFlow = navigationActionFlow.map { navigationAction ->
        navigationAction != BackNavigation
    }
}
