package sync

/** Whether a refresh of the shown page was asked for and its response has not come yet. */
object RefreshState {
    @Volatile
    @JvmStatic
    var pending = false
}
