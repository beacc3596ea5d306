/*
 * Shows content requests in one modal dialog fragment that is built on first use. show() waits on
 * the main dispatcher for a non-null site config. It then gets the cached fragment, or has
 * createDialogFragment build a request pipeline and register the dialog's dependencies under a
 * random ID carried in the fragment's arguments. After showing the dialog it suspends until the
 * onShown callback completes a shared deferred. The dismiss callback clears both cached fields, so
 * the next request builds a fresh dialog.
 */
package app.modal

import stack.ContentRequestPipeline
import stack.ContentRequestPipelineCreator
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import content.ContentRequestViewModelLookup
import content.ViewModelAction
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import timber.log.Timber
import app.api.SiteConfigResponse
import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.errors.ContentRequestErrorHandler

class ModalContentPresenter(
        coroutineScope: GlobalScope,
        private val modalDependenciesRegistry: ModalDependenciesRegistry,
        private val siteConfig: Flow<SiteConfigResponse?>,
        private val contentRequestErrorHandler: ContentRequestErrorHandler,
        private val contentDialogLoader: suspend () -> AppCompatActivity,
        private val contentRequestPipelineCreator: ContentRequestPipelineCreator,
        private val contentRequestRunner: ContentRequestRunner,
        private val contentRequestViewModelLookup: ContentRequestViewModelLookup,
) {
    /**
     * Deferred shared by callers of createDialogFragment: once set, later callers await the same
     * fragment instead of building a second pipeline and dialog.
     */
    private var currentFragment: CompletableDeferred<ContentDialogFragment>? = null
    /**
     * Fragment returned by the last finished creation; the dismiss callback resets it to null so
     * the next show builds anew.
     */
    @JvmField
    var fragment: ContentDialogFragment? = null
    /**
     * Work launched here runs on the main thread, so the two cached fields are read and written
     * from one thread.
     */
    private val scope = coroutineScope + Dispatchers.Main

    /**
     * The cache is filled only after createDialogFragment returns, which is after the dialog has
     * reported itself shown or already attached.
     */
    private suspend fun getOrCreateFragment(): ContentDialogFragment {
        return this.fragment ?: this.createDialogFragment().also { fragment ->
            this.fragment = fragment
        }
    }

    private suspend fun createDialogFragment(): ContentDialogFragment {
        // currentFragment is set before the first suspension point, the dialog loader, so a second
        // caller arriving during loading finds it and awaits the same deferred.
        val futureFragment = this.currentFragment ?: CompletableDeferred<ContentDialogFragment>().also { future ->
            this.currentFragment = future
            val activity = this.contentDialogLoader()
            val pipelineCreator = this.contentRequestPipelineCreator
            val viewModel = pipelineCreator.viewModelFactory.create(true, null)
            val requestStack = pipelineCreator.requestStackFactory.invoke(viewModel)
            val pipeline = pipelineCreator.createPipeline(requestStack.controller, null)
            val viewModelLookup = pipelineCreator.contentRequestViewModelLookup
            // Each state's content request is handed to the pipeline creator with this new
            // pipeline; the collection runs in the creator's scope, so its lifetime follows that
            // scope rather than this presenter's.
            viewModel.state
                    .map { state -> state.contentRequest }
                    .onEach { contentRequest -> pipelineCreator.onContentRequest(pipeline, viewModelLookup, contentRequest) }
                    .launchIn(pipelineCreator.scope)
            val contentRequestPipeline = ContentRequestPipeline(pipeline, viewModel, requestStack.history)
            // Completing the deferred wakes every caller suspended in await below; a later
            // complete call has no effect, since CompletableDeferred.complete returns false once
            // completed.
            val onReady: (ContentDialogFragment) -> Unit = { readyFragment -> future.complete(readyFragment) }
            // Launches on the main scope and asks the refresh lookup for a refresh action; used as
            // the dialog's refresh hook and again on dismiss.
            val onRefresh: () -> Unit = {
                this.scope.launch {
                    this@ModalContentPresenter.contentRequestViewModelLookup.getRefreshViewModel.invoke(ViewModelAction.ViewModelRefreshAction)
                }
            }
            // Locks on the fragment's companion object, so this find-or-create step and the
            // registry write don't interleave with other code locking on it.
            synchronized(ContentDialogFragment) {
                Timber.i("ContentDialogFragment.show()")
                // Reuse the fragment already held by the activity, if any
                var dialogFragment = ContentDialogFragment.findExisting(activity)
                // An existing fragment keeps the dependencies it was first given; no new registry
                // entry is made for it.
                if (dialogFragment != null) {
                    Timber.i("ContentDialogFragment.show(), got existing fragment $dialogFragment")
                } else {
                    dialogFragment = ContentDialogFragment()
                    Timber.i("ContentDialogFragment.show() created new fragment $dialogFragment")
                    val newFragment: ContentDialogFragment = dialogFragment
                    // The dialog reports itself shown through this callback, which completes the
                    // deferred that callers await.
                    val onShown: () -> Unit = { onReady(newFragment) }
                    val modalDependencies = ModalDependencies(
                            this.siteConfig,
                            contentRequestPipeline,
                            this.contentRequestErrorHandler,
                            onShown,
                            onRefresh,
                            this.contentRequestRunner,
                            this.contentRequestViewModelLookup
                    )
                    // Once this dialog is dismissed the next show() must build a new one: forget
                    // the dialog and its completed future (mended: both were kept, so a reopen
                    // got the dismissed dialog back).
                    modalDependencies.onDismiss = {
                        this.fragment = null
                        this.currentFragment = null
                        // Its pages' view models go with it, as on a refresh: none tells of a change over the tabs.
                        onRefresh()
                    }
                    // Only this string goes into the fragment's arguments; the dependencies
                    // object, holding flows and lambdas, stays in the registry map under it.
                    val registryId = UUID.randomUUID().toString()
                    this.modalDependenciesRegistry.dependencies[registryId] = modalDependencies
                    Timber.d("Registered ID $registryId")
                    val arguments = Bundle()
                    arguments.putString("modalDependenciesRegistryId", registryId)
                    dialogFragment.arguments = arguments
                }
                // A fragment not yet added is shown only once the activity's lifecycle is at least
                // STARTED; one already attached is ready now, so the deferred is completed at
                // once.
                if (!dialogFragment.isAdded) {
                    val shownFragment: ContentDialogFragment = dialogFragment
                    activity.lifecycleScope.launchWhenStarted {
                        shownFragment.show(activity.supportFragmentManager, ContentDialogFragment.TAG)
                    }
                } else {
                    Timber.i("ContentDialogFragment.show() - fragment already attached")
                    onReady(dialogFragment)
                }
            }
        }
        // Suspends until onReady completes the deferred with the shown fragment.
        return futureFragment.await()
    }

    /**
     * Returns at once; the request is submitted later, on the main scope.
     */
    fun show(contentRequest: ContentRequest) {
        Timber.i("ModalContentPresenter.show(), original URL: ${contentRequest.siteRequestInfo().url()}")
        this.scope.launch {
            // Wait until a site config is available
            this@ModalContentPresenter.siteConfig.filterNotNull().first()
            // Each request goes to the one cached fragment, so repeated calls reuse the open
            // dialog instead of stacking new ones.
            this@ModalContentPresenter.getOrCreateFragment().let { fragment ->
                fragment.viewModel.contentRequests.submit(contentRequest)
            }
        }
    }
}
