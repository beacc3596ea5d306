package app.components

import android.widget.Toast
import api.ApiSettings
import app.applock.AppLockRepository
import app.api.LoginApiResponse
import app.login.ExplicitLogoutCommand
import app.login.LoginResponseProcessor
import app.login.LoginState
import app.login.LoginStorageCleaner
import app.login.LoginUrl
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import urlutils.KgoUrlUtils
import app.network.CookieSync
import app.signout.SignOutHandler
import auth.AuthPreferences
import okhttp3.OkHttpClient
import tordelor.auth.externalLogin

// What a log-in leaves behind: the login replies kept per user, and the sign-out that drops them.

/**
 * The login replies' processor is one shared object: it gets the global preferences and the app
 * lock store here, at start, before any reply can come (unset, every reply throws).
 */
fun EntryPointDependenciesImpl.initLoginResponses() {
    LoginResponseProcessor.init(
        coroutineScope,
        { AuthPreferences.getGlobalPreferences() },
        { AppLockRepository { AuthPreferences.getGlobalPreferences() } },
    )
    // A sign-out's reply also drops the user's kept biometric log-in (the cleaner is built at the first reply).
    val storageCleaner = lazy { ComponentProvider(this, 9).invoke() as LoginStorageCleaner }
    LoginResponseProcessor.loginTokenHandler = { reply ->
        storageCleaner.value.onLoginApiResponse(reply)
        if (reply.type == LoginApiResponse.Type.LOGOUT) getSiteState().signOutReplies.tryEmit(reply)
    }
    processLoginReplies()
    // The tabs' initializer works from the start: it closes the modal dialog once the tab opens another page.
    coroutineScope.launch(Dispatchers.Main) { getContentInitializer() }
}

/**
 * Each finished log-in: the reply is kept per user and the tabs' initializer resets the tabs as the
 * signed-in user's; a log-in without a reply failed and is reported (and where the site requires a
 * log-in, the tabs give way to its failed-log-in page).
 */
private fun EntryPointDependenciesImpl.processLoginReplies() {
    getSiteState().loginFinishes
        .onEach { finished ->
            val reply = finished.loginApiResponse
            if (reply == null) {
                Timber.w("log-in failed: %s", finished.loginUrl.loginUrl)
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show()
                if (requiresLogin()) postLoginOutcome(signedIn = false)
            } else {
                val signedIn = reply.type == LoginApiResponse.Type.LOGIN
                LoginResponseProcessor.INSTANCE.handleLoginResponse(reply) {
                    postLoginOutcome(signedIn, finished.loginUrl.overriddenReturnUrl)
                }
            }
            // This log-in is answered: the next one is asked even when its link is the same.
            eventFlow.value = null
        }
        // On the main thread: the toast needs it.
        .launchIn(coroutineScope + Dispatchers.Main)
}

/**
 * A log-in came back with [returned] (its callback's params): where the site signs in elsewhere
 * (its hello names an authority and an external-login token API), the external authenticator asks
 * that API with them; otherwise as [onLoginReturned] with the page that asked for the log-in.
 */
fun EntryPointDependenciesImpl.onLoginReturned(loginUrl: String?, returned: Map<String, String?>) {
    if (externalLogin(getSiteState().siteUpdates.value?.authentication) == null) {
        onLoginReturned(loginUrl, returned[KgoUrlUtils.FROM_URL_PARAMETER])
        return
    }
    // The app's own extras (_kgologin_*) stay out: the token API gets what the log-in returned.
    getExternalAuthenticator().tokenFlow.value = { settings: ApiSettings ->
        returned.forEach { (name, value) -> if (value != null && !name.startsWith("_kgologin_")) settings.put(name, value) }
    }
}

/**
 * A log-in came back and its session is kept: the login API is asked who signed in, at the
 * returned log-in link, else the site's own; signed in, the tabs open [returnUrl] if given.
 */
fun EntryPointDependenciesImpl.onLoginReturned(loginUrl: String?, returnUrl: String? = null) {
    val url = loginUrl ?: getSiteState().siteUpdates.value?.authentication?.authUrl ?: return
    eventFlow.value = LoginUrl(url, returnUrl)
}

/**
 * The sign-out of the stacks' pages: its request carries the session cookie the WebView keeps,
 * and afterwards the tabs' initializer resets the tabs (every tab from its root page again).
 */
fun EntryPointDependenciesImpl.createSignOutHandler(): SignOutHandler =
    SignOutHandler(
        coroutineScope,
        ExplicitLogoutCommand(CookieSync.install(OkHttpClient.Builder()).build()),
        { postLoginOutcome(signedIn = false) },
    )
