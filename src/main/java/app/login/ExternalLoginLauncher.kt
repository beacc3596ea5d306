package app.login

import android.content.Context
import android.content.Intent
import com.pyxismobile.iUSF2.ui.activity.R
import kgourl.KgoUrl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import tordelor.auth.CallbackScheme
import urlutils.KgoUrlUtils
import welbemex.tordelor.activity.TabLoginActivity

/**
 * Opens an external log-in: TabLoginActivity shows the login page in a custom tab (or the
 * browser), coloured like the top bar. The page returns to the app's callback URL, so the login
 * ends in AppSchemeLoginContentRequestHandler. Launched by
 * ExternalLoginKgoUrlContentRequestHandler in the presenter's scope; the presenter's
 * loginInProgress stays set until TabLoginActivity's result or a login reply clears it, or the
 * screen that asked closes first (Cancel on the not-connected dialog).
 */
class ExternalLoginLauncher(
    private val presenter: ExternalLoginContentPresenter,
    private val loginKgoUrl: KgoUrl,
    private val context: Context,
    private val topNavigationBarThemeBackgroundColor: Flow<Int?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<in Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val block: suspend () -> Unit = { launchLogin() }
        @Suppress("UNCHECKED_CAST")
        return (block as (Continuation<in Unit>) -> Any?)(continuation)
    }

    private suspend fun launchLogin() {
        var asking = presenter.activityLifecycleMonitor.getActivity()
        // A screen recreated while the check waits (a configuration change) asks in its place.
        val following = presenter.coroutineScope.launch {
            presenter.activityLifecycleMonitor.activityFlow.filterNotNull().collect { if (asking.isDestroyed && !asking.isFinishing) asking = it }
        }
        // The presenter's step that must pass before the login opens (the app's connection check).
        suspendCoroutineUninterceptedOrReturn<Unit> { presenter.resultHandler.invoke(it) }
        following.cancel()
        // Cancel on the not-connected dialog closed the screen that asked: the log-in goes with it
        // (it does not open by itself on the next start), and later log-in links are taken again.
        if (asking.isFinishing) {
            presenter.loginInProgress = false
            return
        }
        val color = topNavigationBarThemeBackgroundColor.firstOrNull()
        val activity = presenter.activityLifecycleMonitor.getActivity()
        // The login page returns to the app's callback URL, not to a page of the site.
        val loginUrl = KgoUrlUtils.withReferrer(loginKgoUrl, CallbackScheme.callbackUrl)
        val intent = Intent(context, TabLoginActivity::class.java)
            .putExtra("LoginActivity", loginUrl)
        if (color != null) {
            intent.putExtra(context.getString(R.string.top_navigation_bar_theme_background_color), color)
        }
        Timber.d("external login: $loginUrl")
        withContext(Dispatchers.Main) {
            activity.startActivityForResult(intent, ExternalLoginContentPresenter.LOGIN_REQUEST_CODE)
        }
    }
}
