package events

/** What a dialog of the app reports about itself. */
sealed class DialogEvent {
    /** The user closed it with one of its buttons. */
    object Closed : DialogEvent()

    /** Its fragment stopped, e.g. because the app went to the background. */
    object Stopped : DialogEvent()
}
