package dialogs

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.callback.CallbackHandler
import bridge.Callback
import bridge.CallbackRegistry
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import welbemex.tordelor.application.TordelorApplication

/**
 * The choice list a page asks for through its bridge: interception.call(id, "simpleChoice",
 * {"title", "message", "choices": [...]}) shows [SimpleChoiceDialog] over the screen in front, and
 * the page gets {"button": index} once a choice is tapped, or null when the list is closed without one.
 */
object SimpleChoiceApi {
    const val NAME = "simpleChoice"
    const val DIALOG_TAG = "simple_choice_dialog"

    private val ids = AtomicInteger()

    /** Makes the list one of the native APIs every page may call. */
    @JvmStatic
    fun register() {
        CallbackHandler.apis[NAME] = { arguments -> choose(arguments) }
    }

    suspend fun choose(arguments: JSONObject?): JSONObject? {
        val activity = TordelorApplication.instance.activityLifecycleMonitor.getActivity()
        // The dialog answers through the bridge registry, under an id of its own.
        val id = NAME + "-" + ids.incrementAndGet()
        val answer = CompletableDeferred<JSONObject?>()
        CallbackRegistry.callbacks[id] = Callback { result -> answer.complete(result.result) }
        val dialog = SimpleChoiceDialog()
        dialog.arguments = Bundle().apply {
            putStringArray("d", choices(arguments))
            putString("title", text(arguments, "title"))
            putString("message", text(arguments, "message"))
            putString("javaScriptWebBridgeRegistryId", id)
        }
        // Back or a tap outside closes the list without a choice.
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) answer.complete(null)
        })
        dialog.show(activity.supportFragmentManager, DIALOG_TAG)
        try {
            return answer.await()
        } finally {
            CallbackRegistry.callbacks.remove(id)
            // The list has been answered (or the page has gone): it closes.
            if (dialog.isAdded) dialog.dismissAllowingStateLoss()
        }
    }

    // A JSON null is no text: optString would give the word "null".
    private fun text(arguments: JSONObject?, name: String): String? =
        arguments?.takeUnless { it.isNull(name) }?.optString(name)?.takeIf { it.isNotEmpty() }

    private fun choices(arguments: JSONObject?): Array<String> {
        val list = arguments?.optJSONArray("choices") ?: return emptyArray()
        return Array(list.length()) { list.optString(it) }
    }
}
