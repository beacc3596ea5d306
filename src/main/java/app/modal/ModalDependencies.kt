package app.modal

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.api.SiteConfigResponse
import app.content.ContentRequest
import app.content.ContentRequestRunner
import app.content.viewmodel.ViewModelListHolder
import app.errors.ContentRequestErrorHandler
import app.pipeline.ContentPipeline
import com.pyxismobile.iUSF2.ui.activity.R
import content.ContentRequestViewModelLookup
import content.ContentSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import navigation.ContentAction
import screen.ModalScreen

/**
 * What one modal dialog works with, kept in the [ModalDependenciesRegistry] while the dialog lives
 * (a fragment's arguments can only carry its registry id).
 */
class ModalDependencies(
    val siteConfigs: Flow<SiteConfigResponse?>,
    val pipeline: ContentPipeline,
    val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val onShown: () -> Unit,
    val onRefresh: () -> Unit,
    contentRequestRunner: ContentRequestRunner,
    contentRequestViewModelLookup: ContentRequestViewModelLookup,
) {
    /** Set by the presenter: the dialog is gone, the next request needs a new one. */
    var onDismiss: (() -> Unit)? = null

    val screen = ModalScreen(pipeline, siteConfigs)

    val contentLoader = ModalContentLoader(pipeline, contentRequestViewModelLookup)

    val renderer = ModalContentRenderer(contentRequestRunner)

    /** [contentRequestErrorHandler], under the name the dialog uses. */
    val errorHandler: ContentRequestErrorHandler
        get() = contentRequestErrorHandler

    /** The dialog has its dependencies: the presenter may hand it requests. */
    fun onAttached() = onShown()
}

/** The dependencies of the modal dialogs, by the id their fragment's arguments carry. */
class ModalDependenciesRegistry {
    val dependencies: MutableMap<String, ModalDependencies> = java.util.concurrent.ConcurrentHashMap()
}

/** Finds the content source of the modal's requests, and takes the dialog's actions on them. */
class ModalContentLoader(
    private val pipeline: ContentPipeline,
    private val lookup: ContentRequestViewModelLookup,
) {
    val actions = FlowCollector<ContentAction> { action ->
        when (action) {
            is ContentAction.Reload -> {
                // Only a page still on top is reloaded: the user may have gone back meanwhile.
                val top = pipeline.contentStack.state.value.contentRequest
                if (top != null && top in action.requests) pipeline.contentStack.replaceTop(top)
            }
        }
    }

    /** The source of [content] (its view models, kept while it is stacked); null for an emptied stack. */
    fun load(content: ContentRequest?): ContentSource? = content?.let { lookup.find(it) }
}

/** Runs a loaded request through the app's request runner into the dialog's page holder. */
class ModalContentRenderer(private val contentRequestRunner: ContentRequestRunner) {
    /**
     * Returns whether the content is shown. An emptied stack ([source] null) clears the page, so
     * the dialog closes.
     */
    suspend fun render(
        source: ContentSource?,
        holder: ViewModelListHolder,
        screen: ModalScreen,
        fragmentManager: () -> FragmentManager,
        contentView: () -> View,
        updateToolbar: (String) -> Unit,
    ): Boolean {
        if (source == null) {
            holder.children.value = null
            return false
        }
        screen.pageState.value = ModalScreen.PageState(isLoading = true)
        try {
            // Its messages are told over it, on its window, not on the tabs' screen it covers.
            return contentRequestRunner.messagesOn { contentView().rootView.findViewById(android.R.id.content) }.runContentRequest(
                contentSource = source,
                viewModel = holder,
                pipeline = screen.pipeline,
                // The dialog is in front of the tabs, so its loads always show their message.
                isActivePipeline = { true },
                getContainer = { contentView().findViewById<ViewGroup>(R.id.screen_view_model_custom_view) },
                updateToolbar = { title -> updateToolbar(title.orEmpty()) },
            )
        } finally {
            screen.pageState.value = ModalScreen.PageState(isLoading = false)
        }
    }
}
