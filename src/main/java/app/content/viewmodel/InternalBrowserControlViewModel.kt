package app.content.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import theme.BrowserControlsConfig

/**
 * The in-app browser bar under a web page: its colours, which buttons work, and the buttons'
 * presses, which reach the page as [events].
 */
class InternalBrowserControlViewModel(themeFlow: Flow<BrowserControlsConfig>) : ViewModel() {

    @JvmField
    val theme: LiveData<BrowserControlsConfig> = themeFlow.asLiveData()

    @JvmField
    val canGoBack = MutableLiveData(false)

    @JvmField
    val canGoForward = MutableLiveData(false)

    @JvmField
    val pageTitle = MutableLiveData<String?>()

    @JvmField
    val backEnabled: LiveData<Boolean> = canGoBack

    @JvmField
    val forwardEnabled: LiveData<Boolean> = canGoForward

    /** Refresh is offered unless the page's owner turns it off. */
    @JvmField
    val refreshEnabled = MutableLiveData(true)

    /** Button presses; a press made while the last one is still being handled is dropped. */
    @JvmField
    val actions = MutableSharedFlow<Action>(extraBufferCapacity = 1)

    val events: Flow<ControlEvent> = actions.map {
        when (it) {
            Action.GO_BACK -> ControlEvent.BACK
            Action.GO_FORWARD -> ControlEvent.FORWARD
            Action.REFRESH -> ControlEvent.RELOAD
            Action.OPEN_IN_EXTERNAL_BROWSER -> ControlEvent.NAVIGATE
        }
    }

    /** The buttons of the bar. */
    enum class Action {
        GO_BACK,
        GO_FORWARD,
        REFRESH,
        OPEN_IN_EXTERNAL_BROWSER,
    }

    /** What the page is asked to do; NAVIGATE leaves for the external browser. */
    enum class ControlEvent {
        BACK,
        FORWARD,
        RELOAD,
        NAVIGATE,
    }
}
