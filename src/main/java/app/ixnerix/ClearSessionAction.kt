/*
 * Suspends while a RemoveSessionCookiesAction holding the continuation is posted to a Handler, and
 * calls the optional callback once the coroutine resumes.
 */
package app.ixnerix

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.suspendCoroutine

class ClearSessionAction(
    val onComplete: (() -> Unit)?
) {
    suspend operator fun invoke() {
        suspendCoroutine<Unit> { continuation ->
            val removeSessionCookies = RemoveSessionCookiesAction(continuation)
            // Uses the calling thread's looper when it has one, otherwise the main looper.
            val looper = Looper.myLooper() ?: Looper.getMainLooper()
            Handler(looper).post { removeSessionCookies() }
        }
        onComplete?.invoke()
    }
}
