package errors

import app.api.ApiCommandException
import com.fasterxml.jackson.core.JacksonException
import java.io.IOException

/** Turns an exception met while asking the server or reading its reply into a [KurogoError]. */
object ExceptionMapper {

    /** A reply for another command than the one asked. */
    const val UNEXPECTED_COMMAND = -1

    /** A reply that is not the JSON the app expects. */
    const val INVALID_RESPONSE = -2

    /** The server could not be reached. */
    const val NETWORK_FAILURE = -3

    /** Any other failure. */
    const val UNKNOWN = -4

    @JvmStatic
    fun map(e: Throwable): KurogoError {
        val code = when (e) {
            is ApiCommandException -> UNEXPECTED_COMMAND
            is JacksonException -> INVALID_RESPONSE
            is IOException -> NETWORK_FAILURE
            is NullPointerException, is ClassCastException -> INVALID_RESPONSE
            else -> UNKNOWN
        }
        return KurogoError(code, e.javaClass.simpleName, e.message ?: "", e)
    }
}
