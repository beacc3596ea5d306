package utils

/** One value sent to the UI; each emission is its own event, even when values repeat. */
class UiEvent<out T>(val value: T)
