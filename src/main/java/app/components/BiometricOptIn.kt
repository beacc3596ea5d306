package app.components

import androidx.core.os.bundleOf
import app.api.LoginApiResponse
import app.biometric.BiometricChecker
import app.login.LoginState
import auth.AuthPreferences
import dialogs.BiometricOptInDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import session.LoginSession
import welbemex.tordelor.login.EncryptServiceV23

/**
 * Once LoginActivity kept a returned log-in and the login API signed it in: offers the biometric
 * log-in (BiometricOptInDialog), whose Yes has EncryptServiceV23 keep the session for the next
 * log-in. Offered per user and server until taken (only Yes is kept), and only where a strong
 * biometric can unlock what is kept.
 */
fun EntryPointDependenciesImpl.offerBiometricOptIn(session: LoginSession) {
    val userId = session.userId ?: return
    val credential = session.cookie ?: return
    if (AuthPreferences.getGlobalPreferences().contains(BiometricOptInDialog.buildHostKey(userId))) return
    if (!BiometricChecker(context).canAuthenticate()) return
    val loginTokenApi = getSiteState().siteUpdates.value?.authentication?.externalLoginTokenUrl
    // LoginActivity asks the login API next: a session it refuses is not offered for keeping.
    val before = getSiteState().loginStateUpdates.value
    coroutineScope.launch(Dispatchers.Main) {
        val reply = getSiteState().loginStateUpdates.filterIsInstance<LoginState.Finished>().first { it !== before }.loginApiResponse
        if (reply?.type != LoginApiResponse.Type.LOGIN) return@launch
        // LoginActivity finishes at once: the dialog goes to the activity in front after it.
        val activity = activityLifecycleMonitor.getActivity()
        BiometricOptInDialog().apply {
            arguments = bundleOf("c" to credential, EncryptServiceV23.EXTRA_LOGIN_TOKEN_API to loginTokenApi)
        }.show(activity.supportFragmentManager, BiometricOptInDialog::class.java.simpleName)
    }
}
