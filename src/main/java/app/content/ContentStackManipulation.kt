package app.content

/** How a content stack takes a new request. */
sealed class ContentStackManipulation {
    /** The request replaces the whole stack and becomes its new root. */
    object Reset : ContentStackManipulation()

    /** The request is pushed on top of the stack. */
    object None : ContentStackManipulation()
}
