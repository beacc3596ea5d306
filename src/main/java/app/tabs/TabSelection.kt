package app.tabs

/** Which tab is selected: one by its index, or none. */
sealed class TabSelection {
    data class Selected(val index: Int) : TabSelection()

    object None : TabSelection()
}
