package logging

import timber.log.Timber

/**
 * The app's log, handed on to Timber so that the trees planted at start decide where lines go.
 * [args] are String.format arguments for [message], as with Timber.
 */
class AppLogger private constructor() {

    fun verbose(message: String, vararg args: Any?) = Timber.v(message, *args)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    companion object {
        @JvmField
        val logger = AppLogger()

        /** [logger] under the name the dialogs use. */
        @JvmField
        val instance = logger

        /** [logger] under the name the drawer screens use. */
        @JvmField
        val log = logger
    }
}
