package navigation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.EventHub
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The launcher screen's navigation state, kept across recreation: requests to open a tab, the
 * signal that one was opened, and the screen's pending UI event.
 */
class NavigationViewModel : ViewModel(), EventHub {

    /** Each request carries the tab to show; the activity hands it to NewTabHandler. */
    val navigationEvents = MutableLiveData<NavigationEvent>()

    /** Emitted just before a new tab is shown. */
    val tabOpenedEvents = MutableSharedFlow<Unit>()

    private val pendingEvent = MutableStateFlow<Int?>(null)
    val events: StateFlow<Int?> = pendingEvent.asStateFlow()

    override fun post(event: Int) {
        pendingEvent.value = event
    }

    override fun clear() {
        pendingEvent.value = null
    }
}

/** A request to show [newTab]; a null tab asks for nothing to be opened. */
data class NavigationEvent(
    val newTab: Tab?,
    val addNewTabToBackstack: Boolean,
)
