package app.login

import android.content.Context
import android.net.Uri
import app.biometric.BiometricChecker
import app.content.Tab
import auth.AuthPreferences
import config.AppConfig
import handler.ContentRequestHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import loginparams.LoginParams
import loginparams.LoginParamsHandler
import result.ContentRequestResult
import timber.log.Timber
import urlparams.UrlParams
import urlutils.KgoUrlUtils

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
    private val unlockStoredLogin: suspend (Context, String, (String) -> Unit) -> Unit,
) : ContentRequestHandler {

    override fun handleContentRequest(contentRequest: Tab): ContentRequestResult {
        val loginKgoUrl = contentRequest.kgoUrl
        coroutineScope.launch {
            unlockStoredLogin(context, loginKgoUrl.url) { loginUrl ->
                val fromUrl = loginKgoUrl.getParam(KgoUrlUtils.FROM_URL_PARAMETER)
                loginParamsHandler.handleLoginParams(LoginParams(UrlParams.toParamMap(loginKgoUrl), loginUrl, null, fromUrl))
            }
        }
        return ContentRequestResult.Handled.INSTANCE
    }

    override fun canHandleContentRequest(contentRequest: Tab): Boolean {
        val kgoUrl = contentRequest.kgoUrl
        val handleable = kgoUrl.isPlain() && kgoUrl.getParam("_kgologin_action") == "login" &&
            KgoUrlUtils.isLoginFlow(kgoUrl) && hasStoredLogin()
        Timber.d("canHandleContentRequest: $handleable")
        return handleable
    }

    /**
     * The kept log-in of the last signed-in user on this server, under the key the opt-in gives it
     * ("EncryptServiceV23" + user id + server host, the key LoginStorageCleaner removes), and a
     * biometric that can unlock it.
     */
    private fun hasStoredLogin(): Boolean {
        val userId = AuthPreferences.userId ?: return false
        val host = AppConfig.serverUrl?.let { Uri.parse(it).host }
        return AuthPreferences.getGlobalPreferences().contains("EncryptServiceV23$userId$host") &&
            BiometricChecker(context).canAuthenticate()
    }
}
