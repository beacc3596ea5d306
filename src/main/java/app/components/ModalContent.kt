package app.components

import app.content.ContentRequestRunner
import app.errors.ContentRequestErrorHandler
import app.modal.ModalContentPresenter
import content.ContentRequestViewModelLookup
import stack.ContentStackBuilder

// The modal content dialog's presenter, as the app's object graph builds it.

/**
 * Shows requests in the modal dialog over the activity in front, once the site's configuration is
 * known; its pages run through the same request runner as the tabs' pages, with a lookup of their own.
 */
fun EntryPointDependenciesImpl.createModalContentPresenter(): ModalContentPresenter {
    val monitor = getActivityLifecycleMonitor()
    return ModalContentPresenter(
        coroutineScope,
        modalDependenciesRegistry(),
        getSiteState().themeState,
        errorHandlerLazy.value as ContentRequestErrorHandler,
        { monitor.getActivity() },
        contentStackBuilderLazy.value as ContentStackBuilder,
        contentRequestRunnerLazy.value as ContentRequestRunner,
        stackSourceLazy.value as ContentRequestViewModelLookup,
    )
}
