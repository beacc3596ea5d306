package app.components

import android.widget.Toast
import app.applock.AppLockRepository
import app.content.PipelineState
import app.content.ContentPipelineManager
import app.login2.ExplicitLogoutCommand
import app.login2.LoginResponseProcessor
import app.login2.LoginState
import app.login2.LoginUrl
import com.pyxismobile.iUSF2.ui.activity.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import timber.log.Timber
import app.network.CookieSync
import app.signout.SignOutHandler
import auth.AuthPreferences
import okhttp3.OkHttpClient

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
    processLoginReplies()
}

/**
 * Each finished log-in: the reply is kept per user and every tab starts again as the signed-in
 * user; a log-in without a reply failed and is reported.
 */
private fun EntryPointDependenciesImpl.processLoginReplies() {
    getSiteState().loginStateUpdates
        .filterIsInstance<LoginState.Finished>()
        .onEach { finished ->
            val reply = finished.loginApiResponse
            if (reply == null) {
                Timber.w("log-in failed: %s", finished.loginUrl.loginUrl)
                Toast.makeText(context, R.string.login_failed, Toast.LENGTH_SHORT).show()
            } else {
                LoginResponseProcessor.INSTANCE.handleLoginResponse(reply) { resetTabs() }
            }
        }
        // On the main thread: the toast and the tabs' reload need it.
        .launchIn(coroutineScope + Dispatchers.Main)
}

/**
 * A log-in came back and its session is kept: the login API is asked who signed in, at the
 * returned log-in link, else the site's own.
 */
fun EntryPointDependenciesImpl.onLoginReturned(loginUrl: String?) {
    val url = loginUrl ?: getSiteState().siteUpdates.value?.authentication?.authUrl ?: return
    eventFlow.value = LoginUrl(url, null)
}

/**
 * The sign-out of the stacks' pages: its request carries the session cookie the WebView keeps,
 * and afterwards every tab starts again from its root page.
 */
fun EntryPointDependenciesImpl.createSignOutHandler(): SignOutHandler =
    SignOutHandler(
        coroutineScope,
        ExplicitLogoutCommand(CookieSync.install(OkHttpClient.Builder()).build()),
        { resetTabs() },
    )

/** Every tab back to its root page, loaded again (a tab's pages may have been the signed-in user's). */
fun EntryPointDependenciesImpl.resetTabs() {
    val pipelineState = getContentNavigator().pipelineState.value as PipelineState? ?: return
    pipelineState.pipelines.forEach { ContentPipelineManager.reloadRoot(it, true) }
}
