package app.components

import app.content.AuthFailedLoginRequired
import app.content.AuthSuccessLoginNotRequired
import app.content.AuthSuccessLoginRequired
import app.content.InitializeEvent
import app.content.Modo4ContentInitializer
import app.content.PipelineState
import app.content.Tab
import app.content.currentPipeline
import kgourl.ApiConfig
import tordelor.network.HttpRequestParams

// The log-in outcomes as the tabs' initializer takes them.

/** The tabs' initializer, at work from the start (it also closes the modal when the tab opens another page). */
fun EntryPointDependenciesImpl.createContentInitializer(): Modo4ContentInitializer =
    Modo4ContentInitializer(coroutineScope, getContentNavigator(), getContentPresenter()).also { it.initialize() }

/**
 * A log-in or a sign-out is over: the tabs follow as the site's log-in rule makes of it. Where the
 * site requires a log-in, a signed-in user gets the hello's tabs afresh and anybody else the one tab
 * of the site's failed-log-in page; elsewhere every tab starts again (then [returnUrl], if any, opens).
 */
fun EntryPointDependenciesImpl.postLoginOutcome(signedIn: Boolean, returnUrl: String? = null) {
    // The hello of a server left (its site a link outside now, the new server's hello not in) names no log-in rule:
    // the old server's tabs wait for the new ones, as at the change.
    val hello = getSiteState().siteUpdates.value?.takeUnless { ApiConfig.settingsFor(it.baseUrl)?.isExternal() == true }
    val event: InitializeEvent = if (hello != null && hello.authentication?.isRequired == true) {
        if (signedIn) AuthSuccessLoginRequired(hello) else AuthFailedLoginRequired(hello.authFailedUrl ?: hello.authentication.authFailureUrl)
    } else {
        // Every tab starts again from its root: the root of the tab shown, asked again, would be stacked above itself.
        val root = (getContentNavigator().pipelineState.value as PipelineState).currentPipeline()?.rootUrl
        AuthSuccessLoginNotRequired(ApiConfig.settingsFor(returnUrl)?.takeUnless { it == root }?.let { Tab(it, HttpRequestParams(it.url)) })
    }
    getContentInitializer().post(event)
}

/** Whether the site shows nothing without a log-in (a failed log-in then changes the tabs). */
fun EntryPointDependenciesImpl.requiresLogin(): Boolean =
    getSiteState().siteUpdates.value?.authentication?.isRequired == true
