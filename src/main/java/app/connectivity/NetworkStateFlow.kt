/*
 * Turns the connectivity service's default-network callbacks into a cold flow. Each collector
 * registers its own callback and first gets the current state. After that it gets Connected on
 * each available network and a fresh check on each loss. Repeated states are dropped, and the
 * callback is unregistered when collection stops.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The device's connectivity: the state at collection, then each change of the default network.
 */
class NetworkStateFlow(context: Context) : Flow<NetworkState> by networkStates(context)

private fun networkStates(context: Context): Flow<NetworkState> = callbackFlow {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Sent before registering, so a collector has a state even if no callback ever fires.
     */
    trySend(connectivityManager.currentState())
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            trySend(ConnectivityState.Connected)
        }

        override fun onLost(network: Network) {
            // Another network may already have taken over as the default.
            trySend(connectivityManager.currentState())
        }
    }
    connectivityManager.registerDefaultNetworkCallback(callback)
    /**
     * Suspends until collection stops, then removes the callback.
     */
    awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()

private fun ConnectivityManager.currentState(): NetworkState {
    val capabilities = activeNetwork?.let { getNetworkCapabilities(it) }
    // An active network that reports the internet capability counts as Connected; no active
    // network gives Disconnected.
    return if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
        ConnectivityState.Connected
    } else {
        ConnectivityState.Disconnected
    }
}
