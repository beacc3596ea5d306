package app.components

import app.applock.AppLockRepository
import app.content.PipelineState
import app.content.ContentPipelineManager
import app.login2.ExplicitLogoutCommand
import app.login2.LoginResponseProcessor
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
