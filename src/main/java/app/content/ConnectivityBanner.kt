package app.content

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.asFlow
import app.components.EntryPointDependenciesImpl
import app.databinding.ConnectivityMessageBinding
import app.viewbinding.ViewModelRegistry
import com.pyxismobile.iUSF2.ui.activity.R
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
    // Above the tab bar's slot when the screen has tabs (the first commit anchored its connectivity
    // snackbar above bottom_navigation), else at the foot of the window.
    val bar: View? = screen.findViewById(R.id.bottomNavigation)
    val content: ViewGroup = bar?.parent as? ViewGroup ?: screen.findViewById(android.R.id.content) ?: return@coroutineScope
    val binding = ConnectivityMessageBinding.inflate(screen.layoutInflater, content, false)
    binding.root.layoutParams = if (bar != null) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    } else {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }
    content.addView(binding.root, if (bar != null) content.indexOfChild(bar) else -1)
    try {
        val registry = GlobalContext.get().get<ViewModelRegistry>()
        registry.binders.getValue(viewModel.javaClass)().bind(this, binding, viewModel)
        awaitCancellation()
    } finally {
        content.removeView(binding.root)
    }
}
