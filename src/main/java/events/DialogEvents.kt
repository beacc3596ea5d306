package events

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/** The app's dialogs post here what happens to them; whoever showed one can wait for its events. */
object DialogEvents {

    data class Posted(val source: Fragment, val event: DialogEvent)

    // Posting never waits: a dialog callback runs on the main thread.
    private val posted = MutableSharedFlow<Posted>(extraBufferCapacity = 16)

    @JvmStatic
    val events: SharedFlow<Posted> = posted.asSharedFlow()

    @JvmStatic
    fun post(source: Fragment, event: DialogEvent) {
        Timber.d("%s: %s", source.javaClass.simpleName, event.javaClass.simpleName)
        posted.tryEmit(Posted(source, event))
    }
}
