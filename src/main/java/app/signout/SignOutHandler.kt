package app.signout

import android.net.Uri
import app.content.Tab
import app.login.ExplicitLogoutCommand
import handler.ContentRequestHandler
import kgourl.KgoUrl
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import result.ContentRequestResult
import timber.log.Timber
import urlutils.KgoUrlUtils

/**
 * Signs the user out when a page's sign-out link (`_kgologin_action=logout`) is followed: the
 * logout request goes to the login API, whose reply drops the stored login data (through
 * LoginResponseProcessor), and then the tabs are reset.
 */
class SignOutHandler(
    private val scope: CoroutineScope,
    private val logoutCommand: ExplicitLogoutCommand,
    private val resetTabs: () -> Unit,
) : ContentRequestHandler {

    override fun canHandleContentRequest(contentRequest: Tab): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        return kgoUrl.isPlain() && kgoUrl.getParam(ACTION) == LOGOUT
    }

    override fun handleContentRequest(contentRequest: Tab): ContentRequestResult {
        signOut(contentRequest.kgoUrl)
        return ContentRequestResult.Handled.INSTANCE
    }

    fun signOut(logoutUrl: KgoUrl): Job = scope.launch {
        // The same link without the app's hints (a link opened from outside carries
        // _kgourl_type=internal), asked as the login API: the reply is JSON, not a page.
        val apiUrl = Uri.parse(logoutUrl.normalizedUrl()).buildUpon().appendQueryParameter(KgoUrl.TYPE, "api").build().toString()
        val returnParams = mutableMapOf<String, String>()
        try {
            suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                ExplicitLogoutCommand.signOutAndAddReturnUrlToMap(logoutCommand, apiUrl, returnParams, continuation)
            }
        } catch (e: Exception) {
            // Nothing was dropped: the user stays signed in, as the tabs show.
            Timber.w(e, "sign-out failed")
            return@launch
        }
        Timber.d("signed out, back to %s", returnParams[KgoUrlUtils.FROM_URL_PARAMETER])
        resetTabs()
    }

    private companion object {
        const val ACTION = "_kgologin_action"
        const val LOGOUT = "logout"
    }
}
