package welbemex.tordelor.activity

import android.widget.ListView
import com.pyxismobile.iUSF2.ui.activity.R
import dialogs.SimpleChoiceApi
import dialogs.SimpleChoiceDialog
import app.interception.InterceptionBridge
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 14 job 5: a page asks through its bridge for a choice list and is told the choice tapped. */
@RunWith(RobolectricTestRunner::class)
class ChoiceListTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun thePageGetsTheTappedChoice() {
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        val bridge = shadowOf(webView).getJavascriptInterface("interception") as InterceptionBridge

        // As the page's script calls it: interception.call(id, api, json).
        bridge.call(5, SimpleChoiceApi.NAME, """{"title":"Campus","choices":["North","South","West"]}""")
        fun shown() = activity.supportFragmentManager.findFragmentByTag(SimpleChoiceApi.DIALOG_TAG) as SimpleChoiceDialog?
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        val choices = shown()!!.dialog!!.findViewById<ListView>(R.id.dlg_choices)!!
        assertEquals(3, choices.adapter.count)
        shadowOf(choices).performItemClick(1)

        val answer = "app.nativeAPICallback(5, null, {\"button\":1})"
        StandInApp.waitFor(5) { shadowOf(webView).lastEvaluatedJavascript == answer }
        assertEquals(answer, shadowOf(webView).lastEvaluatedJavascript)
        StandInApp.waitFor(5) { shown() == null }
        assertEquals(null, shown())
    }
}
