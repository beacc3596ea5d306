package app.login

import android.content.Context
import app.biometric.BiometricChecker
import app.content.Tab
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import auth.AuthPreferences
import di.EntryPoints
import dialogs.BiometricOptInDialog
import handler.ContentRequestHandler
import java.security.GeneralSecurityException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loginparams.LoginParams
import loginparams.LoginParamsHandler
import result.ContentRequestResult
import session.LoginSession
import timber.log.Timber
import urlparams.UrlParams
import urlutils.KgoUrlUtils
import welbemex.tordelor.login.EncryptServiceV23

/**
 * Signs in with the log-in the app keeps instead of the site's log-in page: once the user opted in
 * to the biometric log-in on this server (BiometricOptInDialog had EncryptServiceV23 keep it), a
 * log-in link of the site's own host is taken here. The biometric check ([unlockStoredLogin])
 * unlocks it, and the link's params go to LoginActivity through [loginParamsHandler].
 */
class AppLoginKgoUrlContentRequestHandler(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    @JvmField val loginParamsHandler: LoginParamsHandler,
    private val unlockStoredLogin: suspend (Context, String, (String, Map<String, String>) -> Unit) -> Unit,
) : ContentRequestHandler {

    /** The site's own log-in page (the chain's internal log-in handler), for a check that was declined. */
    @JvmField
    var fallback: ContentRequestHandler? = null

    override fun handleContentRequest(contentRequest: Tab): ContentRequestResult {
        val loginKgoUrl = contentRequest.kgoUrl
        coroutineScope.launch {
            var unlocked = false
            unlockStoredLogin(context, loginKgoUrl.url) { loginUrl, storedLogin ->
                unlocked = true
                val fromUrl = loginKgoUrl.getParam(KgoUrlUtils.FROM_URL_PARAMETER)
                // The kept session and user go to LoginActivity as a returned log-in's would.
                val params = UrlParams.toParamMap(loginKgoUrl) + storedLogin
                // A kept session the site has since ended (signed out elsewhere, expired) gets no reply from the login API,
                // nor does any log-in without a network: the kept one goes as a lost key's does (canOpen), so the next
                // log-in is the site's page and offers keeping the new one.
                val keptFor = AuthPreferences.userId
                val site = EntryPoints.instance.dependencies?.getSiteState()
                if (keptFor != null && site != null) coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    if (site.loginFinishes.first().loginApiResponse == null) forget(keptFor)
                }
                loginParamsHandler.handleLoginParams(LoginParams(params, loginUrl, null, fromUrl))
            }
            // Declined or failed, this log-in goes to the site's own page; the kept one is asked again next time.
            if (!unlocked) withContext(Dispatchers.Main) {
                declined = true
                val internal = fallback as? InternalLoginKgoUrlContentRequestHandler
                // A stack that shows its log-ins itself (the modal dialog's) takes the site's page as it takes a tapped
                // link, through its chain once more: the page its handler gives back here would go nowhere.
                if (internal?.useModalPresenter == false) {
                    (internal.webContentHandler.value as WebContentHttpUrlSchemeContentRequestHandler).contentStack.contentRequests.submit(contentRequest)
                } else fallback?.handleContentRequest(contentRequest)
            }
        }
        return ContentRequestResult.Handled.INSTANCE
    }

    override fun canHandleContentRequest(contentRequest: Tab): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        val handleable = kgoUrl.isPlain() && kgoUrl.getParam("_kgologin_action") == "login" &&
            KgoUrlUtils.isLoginFlow(kgoUrl) && hasStoredLogin() && !isDeclined(contentRequest) &&
            // A link naming another user (picked on the site's sign-in page) is that user's log-in.
            kgoUrl.getParam(LoginSession.USER_PARAMETER).let { it == null || it == AuthPreferences.userId }
        Timber.d("canHandleContentRequest: $handleable")
        return handleable
    }

    /**
     * The kept log-in of the last signed-in user on this server (EncryptServiceV23 keeps it when the
     * user opts in), its Keystore key, and a biometric that can unlock it.
     */
    private fun hasStoredLogin(): Boolean {
        val userId = AuthPreferences.userId ?: return false
        return EncryptServiceV23.hasStoredLogin(userId) && BiometricChecker(context).canAuthenticate() && canOpen(userId)
    }

    // The site's log-in page that a declined check leads to passes here once more (the modal dialog's own
    // stack), and is asked about more than once on its way through the chain.
    private fun isDeclined(request: Tab): Boolean {
        if (declined) {
            declined = false
            declinedRequest = request
        }
        return declinedRequest === request
    }

    // A key the Keystore lost (new enrolment, reset lock screen) leaves the log-in to the site's page,
    // and the kept log-in goes with it (as at a sign-out), so that the next sign-in offers it again.
    private fun canOpen(userId: String): Boolean {
        val open = try {
            EncryptServiceV23.decryptCipher(userId) != null
        } catch (e: GeneralSecurityException) {
            false
        }
        if (!open) forget(userId)
        return open
    }

    private fun forget(userId: String) {
        AuthPreferences.getGlobalPreferences().edit().remove(BiometricOptInDialog.buildHostKey(userId))
            .remove(EncryptServiceV23.storedLoginKey(userId)).apply()
    }

    private companion object {
        // One for every stack's handler: the declined log-in is shown by another stack's chain.
        @Volatile
        var declined = false
        var declinedRequest: Tab? = null
    }
}
