package url

/**
 * A link as the login handlers read it: its full text, the text as it was written, and whether it
 * is a plain page link rather than an API request. [kgourl.KgoUrl] is the one implementation.
 */
interface Url {
    val url: String

    fun getRawUrl(): String

    fun isPlain(): Boolean
}
