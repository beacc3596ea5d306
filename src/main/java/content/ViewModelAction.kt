package content

/** What the content request lookup is asked to do with the view models it keeps. */
sealed class ViewModelAction {
    /** The pages behind the modal changed (a log-in, say): their kept view models are stale. */
    object ViewModelRefreshAction : ViewModelAction()
}
