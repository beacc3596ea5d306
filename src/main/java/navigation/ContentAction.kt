package navigation

import app.content.ContentRequest

/** What the modal's content loader is asked to do with the requests it shows. */
sealed class ContentAction {
    /** Load [requests] again (the Reload of an error). */
    class Reload(val requests: List<ContentRequest?>) : ContentAction()
}
