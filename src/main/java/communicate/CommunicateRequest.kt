package communicate

/** A request for the site's communicate messages, asked at [url]. */
data class CommunicateRequest(val url: String)
