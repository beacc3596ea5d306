package app.communicate

import java.time.Instant

/** One message of the site's communicate feed: who sent it, its HTML body and when it was sent. */
data class CommunicateMessage(
    val name: String,
    val content: Content,
    val sentAt: Instant,
) {
    data class Content(val html: String)
}
