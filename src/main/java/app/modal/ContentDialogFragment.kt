/*
 * Hosts a modal screen's content inside a dialog, using dependencies that a registry holds under
 * the ID passed in the fragment's arguments. onAttach looks those dependencies up, and onDestroy
 * removes them from the registry again. When no entry exists, no view is created and onStart
 * closes the dialog. Once the view exists, each new page content is loaded, then handed to the
 * renderer together with a callback that rebuilds the toolbar. Load or render failures go to the
 * error handler, which is offered a retry that asks the loader to reload.
 */
package app.modal

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.pyxismobile.iUSF2.ui.activity.R
import app.components.EntryPointDependenciesImpl
import components.ScreenComponentsProvider
import content.WebContent
import databinding.ContentBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import welbemex.tordelor.application.TordelorApplication
import navigation.ContentAction
import org.koin.android.ext.android.get
import screen.ModalScreen
import timber.log.Timber
import toolbar.BackNavigation
import toolbar.CloseNavigation
import toolbar.NavigationAction
import toolbar.NoNavigation
import toolbar.ToolbarViewModel
import viewbinding.ViewBinder
import app.viewbinding.ViewModelRegistry
import viewmodel.ContentViewModel
import app.content.viewmodel.ViewModelListHolder
import app.content.viewmodel.WebContentViewModel

class ContentDialogFragment : DialogFragment() {

    private lateinit var entryPointDependencies: EntryPointDependenciesImpl
    /**
     * Assigned only in onAttach, and only when the registry holds the ID, so every later lifecycle
     * step checks isInitialized before touching it.
     */
    internal lateinit var modalDependencies: ModalDependencies
    private val contentViewModel  = ContentViewModel()
    private val contentHolder   = ViewModelListHolder()
    /**
     * Resolved from Koin the first time onCreateView asks for a binder.
     */
    private val binderFactory: ViewModelRegistry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ViewModelRegistry>()
    }
    /**
     * Lazy because building it reads modalScreen, which throws while modalDependencies is unset;
     * onCreateView creates it only after its own guard.
     */
    private val toolbarViewModel : ToolbarViewModel by lazy {
        ToolbarViewModel(
            modalScreen.toolbarConfig.map { it?.style },
            modalScreen.pageState.map { it?.isLoading == true }
        )
    }

    /** What this dialog works with, for a search among the open dialogs. */
    fun getDependencies(): ModalDependencies = modalDependencies

    private val modalScreen: ModalScreen
        get() = modalDependencies.screen

    /** The dialog's screen: where the presenter hands requests in. */
    val viewModel: ModalScreen
        get() = modalScreen

    override fun onStart() {
        super.onStart()
        // Nothing to show when no dependencies were registered for this dialog
        if (!::modalDependencies.isInitialized) {
            // The state-loss variant avoids an IllegalStateException if the state has already been
            // saved.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Routes every plain dismiss, including the toolbar's close action, through the state-loss
     * variant.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        val registry = entryPointDependencies.modalDependenciesRegistry()
        // The `!!` throws if the fragment was created without this argument.
        val id = requireArguments().getString("modalDependenciesRegistryId")!!

        // Gives null if the ID was never registered, so a dialog that failed in onAttach still
        // cleans up without error.
        val removed = registry.dependencies.remove(id)

        Timber.i("Cleared ID $id")
        Timber.d("Cleared ModalDependencies for registryId $id: $removed")
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A full-screen view of the page shown goes with the dialog: as the tabs' Back, the page is told and a phone held upright again.
        if ((view?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)?.childCount ?: 0) > 0) {
            (contentHolder.children.value as? WebContentViewModel)?.webViewViewModel?.webChromeClient?.value?.onHideCustomView()
        }
        super.onDismiss(dialog)
        // onDismiss can run for a dialog closed by onStart before any dependencies were set.
        if (::modalDependencies.isInitialized) {
            modalDependencies.onDismiss?.invoke()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails unless the application object is a TordelorApplication.
        entryPointDependencies = ScreenComponentsProvider.get(context.applicationContext as TordelorApplication)
        val registry = entryPointDependencies.modalDependenciesRegistry()
        val id = requireArguments().getString("modalDependenciesRegistryId")!!

        val modalDependencies = registry.dependencies[id]
        if (modalDependencies == null) {
            Timber.w("ID $id not registered")
        }
        Timber.d("Retrieved ModalDependencies for registryId $id: $modalDependencies")
        // Leaving modalDependencies unset is what makes onCreateView return null and onStart
        // dismiss.
        if (modalDependencies == null) return

        this.modalDependencies = modalDependencies

        modalDependencies.onAttached()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.modal_content_dialog)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Returning no view leaves the dialog empty until onStart dismisses it.
        if (!::modalDependencies.isInitialized) {
            return null
        }

        // Both states are set before binding, so the binder sees the toolbar and content holder
        // from the start.
        contentViewModel.toolbarState.setValue(toolbarViewModel)
        contentViewModel.screenState.setValue(contentHolder)

        // Throws when no binder is registered for ContentViewModel, since the dialog cannot show
        // anything without one.
        val createBinder = binderFactory.binders[ContentViewModel::class.java]
                ?: throw Exception("Unhandled ViewModel type: ${ContentViewModel::class.java}, actual ViewModel: $contentViewModel")
        val getContentBinding = createBinder() as ViewBinder

        val binding = ContentBinding.inflate(layoutInflater)
        getContentBinding.bind(
                lifecycleScope,
                binding,
                contentViewModel
        )

        val contentView = binding.root

        // The collection runs in the view's lifecycle scope and ends when the view is destroyed;
        // collectLatest drops work on older content when newer content arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            modalScreen.page.content.collectLatest { content ->
                try {
                    val result = modalDependencies.contentLoader.load(content)

                    val handled = modalDependencies.renderer.render(
                            result,
                            contentHolder,
                            modalScreen,
                            { childFragmentManager },
                            { contentView },
                            ::updateToolbar
                    )

                    // A render that reports it did not handle the result is accepted as long as
                    // the holder already shows a view model.
                    val currentViewModel = (contentViewModel.screenState.value as? ViewModelListHolder)?.current?.value
                    // Close the dialog when the content could not be shown at all
                    if (!handled && currentViewModel == null) {
                        dismissAllowingStateLoss()
                    }
                } catch (exception : Throwable) {
                    // The page shown stays, so the spinner of its pull-down stops.
                    (contentHolder.children.value as? WebContentViewModel)?.webViewViewModel?.loadingState?.value = false
                    // Set by the retry lambda if the error handler calls it, and read only after
                    // handle returns.
                    var retried = false
                    val retry: suspend () -> Unit = {
                        retried = true
                        modalDependencies.contentLoader.actions.emit(ContentAction.Reload(listOf(content)))
                    }
                    // Launched separately in the view scope, so error handling is not tied to this
                    // collect block and can suspend, for example while waiting on the user.
                    viewLifecycleOwner.lifecycleScope.launch {
                        modalDependencies.errorHandler.handle(exception, retry)
                        // Not retried, a link asked from the page shown comes back off the stack, as in a tab: Back leaves that page.
                        if (!retried && content != null) modalScreen.pipeline.contentStack.keepShownPage(content, contentHolder.children.value)
                    }
                }
            }
        }

        return contentView
    }

    /**
     * Picks one navigation action in order. For example, with no "internal" parameter and a back
     * stack of 2 entries, the result is BackNavigation, while a stack of 1 entry gives
     * NoNavigation.
     */
    private fun updateToolbar(title: String) {
        val navigator = modalScreen.navigator
        val content = navigator.currentEntry.value?.content
        // Parameters come from a WebContent first and otherwise from the content's URL; they are
        // null when there is no current entry.
        val parameters = (content as? WebContent)?.parameters ?: content?.urlParameters()
        val openInternally = parameters?.getParameter("_kgourl_nativebrowser") == "internal"

        val toolbar = toolbarViewModel
        toolbar.title.value = title
        // The internal-browser parameter takes precedence, so such content shows a close action
        // even when there is history to go back to.
        val navigation: NavigationAction = if (openInternally) {
            CloseNavigation { dismiss() }
        } else if (navigator.backStack.size.value.toInt() > 1) {
            BackNavigation { navigator.back() }
        } else {
            NoNavigation
        }
        toolbar.navigation.value = navigation
    }

    companion object Finder {
        const val TAG = "content_dialog"

        /** The companion itself, under the name the dialog's Java callers reach it by. */
        @JvmField
        val companion: Finder = this

        /** The dialog the activity already holds, if any. */
        fun findExisting(activity: AppCompatActivity): ContentDialogFragment? = getContentDialogFragment(activity)

        /**
         * Matches the first fragment tagged "content_dialog", the same value as TAG, and returns
         * null if that fragment is some other type.
         */
        fun getContentDialogFragment(activity: AppCompatActivity): ContentDialogFragment? {
            val modalContentDialog = activity.supportFragmentManager.fragments.firstOrNull {
                it.tag == "content_dialog"
            }
            return modalContentDialog as? ContentDialogFragment
        }
    }
}
