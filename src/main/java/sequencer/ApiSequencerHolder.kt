package sequencer

import activity.ActivityLifecycleMonitor
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.pyxismobile.iUSF2.ui.activity.R
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The biometric check that unlocks the log-in the app keeps (app.login.AppLoginKgoUrlContentRequestHandler):
 * it asks in the activity in front, and only a passed check lets the log-in go on through
 * doLoginRequest. A failed or cancelled check leaves the user on the page.
 */
class ApiSequencerHolder(
    private val monitor: ActivityLifecycleMonitor,
) : suspend (Context, String, (String) -> Unit) -> Unit {

    override suspend fun invoke(context: Context, loginUrl: String, doLoginRequest: (String) -> Unit) {
        val activity = monitor.getActivity()
        val passed = withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val callback = object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        if (continuation.isActive) continuation.resume(true)
                    }

                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        Timber.d("biometric log-in not unlocked: $errorCode $errString")
                        if (continuation.isActive) continuation.resume(false)
                    }
                }
                val appName = context.getString(R.string.app_name)
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle(context.getString(R.string.biometric_challenge_authentication_title_format, appName))
                    .setNegativeButtonText(context.getString(android.R.string.cancel))
                    // Only a strong biometric can unlock the key that guards the stored log-in.
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                    .build()
                BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(promptInfo)
            }
        }
        if (passed) {
            doLoginRequest(loginUrl)
        }
    }
}
