package errors

/**
 * An error the app can show for a failed request: a code with a title and a message. The server's
 * own errors are [ServerError]s; failures inside the app (an unreadable reply, no network) are
 * made by [ExceptionMapper] and keep the exception as [cause].
 */
open class KurogoError(
    @JvmField val code: Int,
    @JvmField val title: String,
    @JvmField val message: String,
    @JvmField val cause: Throwable? = null,
) {
    // Equal errors must compare equal so that a state flow does not re-emit the same failure.
    override fun equals(other: Any?): Boolean =
        other is KurogoError && other.javaClass == javaClass && code == other.code &&
            title == other.title && message == other.message && cause?.javaClass == other.cause?.javaClass

    override fun hashCode(): Int = (code * 31 + title.hashCode()) * 31 + message.hashCode()

    override fun toString(): String = "${javaClass.simpleName}(code=$code, title=$title, message=$message)"
}

/** An error reported by the server in a reply's "error" object. */
class ServerError(code: Int, title: String, message: String) : KurogoError(code, title, message)
