package app.content

import androidx.lifecycle.LiveDataScope
import app.connectivity.ConnectivityState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.map

/**
 * The body of the banner's offline LiveData: one flag per network state, true while the device is
 * disconnected. The flag also drives the banner's busy box through isOffline.
 */
internal class ConnectivityStatusCoroutine(
    private val viewModel: ConnectivityMessageViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (LiveDataScope<Boolean>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Boolean>) {
        viewModel.networkStatus
            .map { it is ConnectivityState.Disconnected }
            .collect { offline ->
                viewModel.isOffline.value = offline
                scope.emit(offline)
            }
    }
}
