package app.connectivity

/** Whether the app can reach the network now. */
sealed class ConnectivityState : NetworkState() {
    object Connected : ConnectivityState()

    object Disconnected : ConnectivityState()

    /** A network is up but a request to the server failed to connect. */
    object ConnectionError : ConnectivityState()
}
