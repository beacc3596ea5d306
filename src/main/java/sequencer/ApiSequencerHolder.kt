package sequencer

import activity.ActivityLifecycleMonitor
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import auth.AuthPreferences
import com.pyxismobile.iUSF2.ui.activity.R
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import session.LoginSession
import timber.log.Timber
import welbemex.tordelor.login.EncryptServiceV23

/**
 * The biometric check that unlocks the log-in the app keeps (app.login.AppLoginKgoUrlContentRequestHandler):
 * it asks in the activity in front with the Keystore cipher of the kept log-in, and only a passed
 * check opens it and lets the log-in go on through doLoginRequest, with the kept session and user.
 * A failed or cancelled check resumes without it: the handler then shows the site's own log-in page.
 */
class ApiSequencerHolder(
    private val monitor: ActivityLifecycleMonitor,
) : suspend (Context, String, (String, Map<String, String>) -> Unit) -> Unit {

    override suspend fun invoke(context: Context, loginUrl: String, doLoginRequest: (String, Map<String, String>) -> Unit) {
        val userId = AuthPreferences.userId ?: return
        val cipher = try {
            EncryptServiceV23.decryptCipher(userId)
        } catch (e: GeneralSecurityException) {
            // A key the Keystore lost (new enrolment, reset lock screen) leaves the site's log-in page.
            Timber.e(e, "kept log-in cannot be opened")
            null
        } ?: return
        val activity = monitor.getActivity()
        val unlocked = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine<Cipher?> { continuation ->
                val callback = object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        if (continuation.isActive) continuation.resume(result.cryptoObject?.cipher ?: cipher)
                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        Timber.d("biometric log-in not unlocked: $errorCode $errString")
                        if (continuation.isActive) continuation.resume(null)
                    }
                }
                val appName = context.getString(R.string.app_name)
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(context.getString(R.string.biometric_challenge_authentication_title_format, appName))
                    .setNegativeButtonText(context.getString(android.R.string.cancel))
                    // Only a strong biometric can unlock the key that guards the stored log-in.
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .build()
                BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
                    .authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            }
        } ?: return
        val credential = try {
            EncryptServiceV23.decrypt(unlocked, userId)
        } catch (e: GeneralSecurityException) {
            Timber.e(e, "kept log-in cannot be opened")
            null
        } ?: return
        doLoginRequest(loginUrl, mapOf(LoginSession.SESSION_PARAMETER to credential, LoginSession.USER_PARAMETER to userId))
    }
}
