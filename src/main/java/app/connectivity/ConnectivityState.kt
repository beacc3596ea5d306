package app.connectivity

/** Whether the app can reach the network now. */
sealed class ConnectivityState : NetworkState() {
    object Connected : ConnectivityState()

    object Disconnected : ConnectivityState()
}
