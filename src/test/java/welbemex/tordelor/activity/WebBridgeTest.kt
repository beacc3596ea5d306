/*
 * Checks that a call through the JavaScript interface the web view exposes as "interception"
 * reaches an app handler registered in CallbackHandler.apis, and that the handler's result comes
 * back to the page as an evaluated app.nativeAPICallback call carrying the same id. The test calls
 * the bridge object directly, waits for the evaluated script, then switches tabs away and back to
 * check that the reloaded page is not sent the old answer.
 */
package welbemex.tordelor.activity

import android.view.ViewGroup
import app.callback.CallbackHandler
import app.interception.InterceptionBridge
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pyxismobile.iUSF2.ui.activity.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Issue 8 job 2: a page's JavaScript bridge reaches the app, and the answer goes back to the page. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aPagesNativeCallIsAnsweredThroughNativeApiCallback() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        // The handler echoes the "say" argument under "said"; CallbackHandler.apis is reached
        // through the class and outlives this test, so the finally block must remove it.
        CallbackHandler.apis["echo"] = { arguments -> JSONObject().put("said", arguments?.getString("say")) }
        try {
            // What the page reaches as window.interception.
            val bridge = shadowOf(webView).getJavascriptInterface("interception") as InterceptionBridge
            // The first argument, 8, is the call's id, and it reappears as the first argument of
            // the expected answer below.
            bridge.call(8, "echo", "{\"say\":\"hi\"}")
            val answer = "app.nativeAPICallback(8, null, {\"said\":\"hi\"})"
            // The answer is evaluated asynchronously, so the test polls for it instead of checking
            // right away.
            StandInApp.waitFor(5) { shadowOf(webView).lastEvaluatedJavascript == answer }
            assertEquals(answer, shadowOf(webView).lastEvaluatedJavascript)

            // Shown again after another tab, the page is loaded anew and has asked nothing: it is told nothing.
            val bar = activity.findViewById<ViewGroup>(R.id.bottomNavigation)!!.getChildAt(0) as BottomNavigationView
            bar.selectedItemId = bar.menu.getItem(1).itemId
            StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == false }
            bar.selectedItemId = bar.menu.getItem(0).itemId
            StandInApp.waitFor(10) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
            // Runs any queued main-thread work, so a late evaluation would show up before the
            // assertion checks that none was made.
            ShadowLooper.idleMainLooper()
            assertNotEquals(answer, shadowOf(StandInApp.webView(activity)!!).lastEvaluatedJavascript)
        } finally {
            CallbackHandler.apis.remove("echo")
        }
    }
}
