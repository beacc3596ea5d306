package welbemex.tordelor.activity

import android.view.View
import android.widget.ListView
import android.widget.TextView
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

/**
 * Issue 14 job 5: a page asks through its bridge for a choice list and is told the choice tapped
 * (a list restored over a recreated screen, whose call was answered, closes).
 */
@RunWith(RobolectricTestRunner::class)
class ChoiceListTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun thePageGetsTheTappedChoice() {
        val controller = StandInApp.launch(standIn.server)
        var activity = controller.get()
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        var webView = StandInApp.webView(activity)!!

        // As the page's script calls it: interception.call(id, api, json).
        fun ask() = (shadowOf(webView).getJavascriptInterface("interception") as InterceptionBridge)
            .call(5, SimpleChoiceApi.NAME, """{"title":"Campus","message":null,"choices":["North","South","West"]}""")
        fun shown() = activity.supportFragmentManager.findFragmentByTag(SimpleChoiceApi.DIALOG_TAG) as SimpleChoiceDialog?
        ask()
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        // A recreated screen closes the list it restores (its call was answered as the old list
        // went); the new screen's page asks again.
        activity = controller.recreate().get()
        StandInApp.waitFor(10) { shown() == null && StandInApp.shownPage(activity)?.contains("Welcome") == true }
        assertEquals(null, shown())
        webView = StandInApp.webView(activity)!!
        ask()
        StandInApp.waitFor(5) { shown()?.dialog?.isShowing == true }
        val choices = shown()!!.dialog!!.findViewById<ListView>(R.id.dlg_choices)!!
        assertEquals(3, choices.adapter.count)
        assertEquals("Campus", shown()!!.dialog!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // A message the page gives as null is no message, not the text "null".
        val message = shown()!!.dialog!!.findViewById<TextView>(android.R.id.message)!!
        assertEquals(message.text.toString(), View.GONE, message.visibility)
        shadowOf(choices).performItemClick(1)

        val answer = "app.nativeAPICallback(5, null, {\"button\":1})"
        StandInApp.waitFor(5) { shadowOf(webView).lastEvaluatedJavascript == answer }
        assertEquals(answer, shadowOf(webView).lastEvaluatedJavascript)
        StandInApp.waitFor(5) { shown() == null }
        assertEquals(null, shown())
    }
}
