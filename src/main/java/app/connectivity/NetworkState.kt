package app.connectivity

/** The device's network, as the app's connectivity banner and dialogs see it. */
sealed class NetworkState
