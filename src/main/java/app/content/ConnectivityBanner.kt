package app.content

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.asFlow
import app.components.EntryPointDependenciesImpl
import app.databinding.ConnectivityMessageBinding
import app.viewbinding.ViewModelRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import welbemex.tordelor.activity.ModuleActivity

/**
 * The connectivity banner at the foot of the tabs' screen in front: shown while the device is
 * offline, bound by the registry's binder, so a tap waits for the network and then reloads.
 */
fun launchConnectivityBanner(dependencies: EntryPointDependenciesImpl, scope: CoroutineScope): Job =
    scope.launch(Dispatchers.Main) {
        val viewModel = dependencies.getConnectivityViewModel()
        // Observing offlineFlow is what keeps the view model following the network.
        combine(dependencies.getActivityLifecycleMonitor().activityFlow, viewModel.offlineFlow.asFlow()) { activity, offline ->
            (activity as? ModuleActivity)?.takeIf { offline == true }
        }
            .distinctUntilChanged()
            .collectLatest { screen -> if (screen != null) showBanner(screen, viewModel) }
    }

/** Keeps the banner on [screen] until the collector moves on (online again, or another screen). */
private suspend fun showBanner(screen: ModuleActivity, viewModel: ConnectivityMessageViewModel): Unit = coroutineScope {
    val content: ViewGroup = screen.findViewById(android.R.id.content) ?: return@coroutineScope
    val binding = ConnectivityMessageBinding.inflate(screen.layoutInflater, content, false)
    binding.root.layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM,
    )
    content.addView(binding.root)
    try {
        val registry = GlobalContext.get().get<ViewModelRegistry>()
        registry.binders.getValue(viewModel.javaClass)().bind(this, binding, viewModel)
        awaitCancellation()
    } finally {
        content.removeView(binding.root)
    }
}
