/*
 * Checks when ExternalLoginContentPresenter clears loginInProgress. It clears on a login reply
 * arriving through replies, or on an activity result carrying its LOGIN_REQUEST_CODE, but not on
 * another request's result. The presenter collects both flows on GlobalScope, off the test thread,
 * so the tests poll with waitUntil rather than idling a looper.
 */
package app.login

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import android.app.Activity
import android.app.Application
import app.api.LoginApiResponse
import auth.AuthPreferences
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tordelor.auth.CallbackScheme

@RunWith(RobolectricTestRunner::class)
// The flag needs no app wiring, so a plain Application stands in.
@Config(application = Application::class)
class ExternalLoginFlagTest {

    private val replies = MutableStateFlow<LoginApiResponse?>(null)
    /**
     * The spare buffer lets tryEmit hand results to the collectors without suspending; with no
     * subscriber, the results would be dropped.
     */
    private val results = MutableSharedFlow<ActivityResult?>(extraBufferCapacity = 8)
    private lateinit var presenter: ExternalLoginContentPresenter

    @Before
    fun setUp() {
        AuthPreferences.init(RuntimeEnvironment.getApplication())
        presenter = ExternalLoginContentPresenter(GlobalScope, ActivityLifecycleMonitor(), { null }, replies, results) { Unit }
        // The collectors subscribe asynchronously; a result emitted before would be lost.
        waitUntil { results.subscriptionCount.value > 0 }
    }

    @Test
    fun aLoginReplyEndsTheLoginInProgress() {
        presenter.loginInProgress = true
        replies.value = LoginApiResponse.fromJson("""{"type":"login","userId":"sam"}""")
        waitUntil { !presenter.loginInProgress }
        assertFalse(presenter.loginInProgress)
    }

    @Test
    fun onlyTheLoginActivitysResultEndsIt() {
        presenter.loginInProgress = true
        results.tryEmit(ActivityResult(12, Activity.RESULT_OK, null))
        // Gives the collector time to see the foreign result; the flag must still be set
        // afterwards.
        Thread.sleep(200)
        assertTrue(presenter.loginInProgress)

        results.tryEmit(ActivityResult(ExternalLoginContentPresenter.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null))
        waitUntil { !presenter.loginInProgress }
        assertFalse(presenter.loginInProgress)
    }

    @Test
    fun callbackUrlIsTheAppKeyWithoutUnderscores() {
        // The scheme is the app key with its underscores removed.
        assertEquals("iusf2://kgologin_return", CallbackScheme.callbackUrl)
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls every 10 ms for up to 3 s and returns quietly on timeout, so callers assert the
        // condition themselves.
        val deadline = System.currentTimeMillis() + 3000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }
}
