package welbemex.tordelor.activity

import app.callback.CallbackHandler
import app.interception.InterceptionBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        CallbackHandler.apis["echo"] = { arguments -> JSONObject().put("said", arguments?.getString("say")) }
        try {
            // What the page reaches as window.interception.
            val bridge = shadowOf(webView).getJavascriptInterface("interception") as InterceptionBridge
            bridge.call(8, "echo", "{\"say\":\"hi\"}")
            val answer = "app.nativeAPICallback(8, null, {\"said\":\"hi\"})"
            StandInApp.waitFor(5) { shadowOf(webView).lastEvaluatedJavascript == answer }
            assertEquals(answer, shadowOf(webView).lastEvaluatedJavascript)
        } finally {
            CallbackHandler.apis.remove("echo")
        }
    }
}
