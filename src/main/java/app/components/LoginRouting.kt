package app.components

import app.content.PipelineState
import app.content.currentPipeline
import app.content.NavigationRequestListener
import app.login.ExternalLoginContentPresenter
import app.login.LoginKgoUrlContentRequestRouter
import app.login.LoginState
import app.modal.ModalContentPresenter
import app.stack.ContentStackViewModel
import app.urlscheme.WebContentHttpUrlSchemeContentRequestHandler
import handler.ContentRequestHandler
import kgourl.KgoUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.api.LoginApiResponse
import loginparams.LoginParamsHandler
import sequencer.ApiSequencerHolder

// The log-in links of the stacks' pages: the router that takes them before the URL-scheme handlers.

/**
 * A stack's link handling: log-in links first (the app's callback, a stored log-in, a log-in on
 * the site's own host shown through [presenter] when [useModal] or else in this stack as any of
 * its pages, a log-in elsewhere outside the app), then the URL-scheme handlers.
 */
fun EntryPointDependenciesImpl.loginAndUrlSchemeHandlers(
    stack: ContentStackViewModel,
    presenter: ModalContentPresenter,
    useModal: Boolean,
): ContentRequestHandler {
    val listener = NavigationRequestListener()
    // The stack's web views hand their pages' bridge calls to the listener its handler reads.
    stack.contentRequests.navigationRequestListener = listener
    val router = LoginKgoUrlContentRequestRouter(
        context,
        coroutineScope,
        { WebContentHttpUrlSchemeContentRequestHandler(stack, listener) },
        presenter,
        useModal,
        loginParamsHandlerLazy.value as LoginParamsHandler,
        externalLoginPresenterLazy.value as ExternalLoginContentPresenter,
        storedLoginLazy.value as ApiSequencerHolder,
        topNavigationBarColor(),
        // The log-in returns to the page its link was on; a page of the log-in module (the dialog's
        // log-in page, the failed log-in's page) is none to return to: a sign-in sent back there
        // is not the app's log-in (the interceptor's onLoginReturn wants a page outside it).
        { stack.state.value.currentUrl().takeUnless { it.isLogin() } },
    )
    // A sign-out link is the login API's, not a log-in page to show.
    return urlSchemeHandlers(stack, listener, listOf(getSignOutHandler(), router))
}

/** The external log-in's progress flag, cleared by a log-in reply or by the log-in screen's result. */
fun EntryPointDependenciesImpl.createExternalLoginPresenter(): ExternalLoginContentPresenter =
    ExternalLoginContentPresenter(
        coroutineScope,
        getActivityLifecycleMonitor(),
        { getLoginReferrer() },
        loginReplies(),
        resultFlow,
        EntryPointDependenciesImpl.LoadAppContent(
            1, this, EntryPointDependenciesImpl::class.java, "requireInternetConnectionWithMessage",
            "requireInternetConnectionWithMessage(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0,
        ) as (kotlin.coroutines.Continuation<in Unit>) -> Any?,
    )

/** The page shown in the tab in front, or null before the tabs are built. */
fun EntryPointDependenciesImpl.loginReferrer(): KgoUrl? {
    val pipelineState = getContentNavigator().pipelineState.value as PipelineState?
    return pipelineState?.currentPipeline()?.contentStack?.state?.value?.contentRequest?.kgoUrl
}

private fun EntryPointDependenciesImpl.loginReplies(): StateFlow<LoginApiResponse?> =
    getSiteState().loginStateUpdates
        .map { state -> (state as? LoginState.Finished)?.loginApiResponse }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

/** The top bar's colour, which the external log-in's custom tab takes: none while no site config has come. */
private fun EntryPointDependenciesImpl.topNavigationBarColor(): Flow<Int?> =
    getSiteState().themeState.map { it?.siteTheme?.toolbarConfig?.backgroundColor }
