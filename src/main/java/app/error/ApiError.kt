package app.error

/** An error a native call reports back to the page: a code, an optional title and a message. */
open class ApiError(
    @JvmField val code: Int,
    @JvmField val title: String?,
    @JvmField val message: String?,
)
