/*
 * Persists the latest general API reply: start launches a coroutine that collects the sequencer's
 * general response flow and, on each success, stores its four hashes as one JSON string in the
 * sequencer's preferences.
 */
package app.api

import android.content.SharedPreferences

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ApiSequencerStartup(
    private val sequencer: ApiSequencer,
) {
    /**
     * Called on a receiver scope, and the collection keeps running until that scope is cancelled.
     */
    fun CoroutineScope.start() {
        launch {
            sequencer.generalApiResponseFlow.collectLatest { response ->
                val prefs: SharedPreferences =
                    sequencer.getSettings().preferences.invoke()
                prefs.edit().apply {
                    // Other results still reach apply() below, which commits an empty edit and
                    // keeps the stored string.
                    if (response is HelloResult.Success) {
                        val mapper = ObjectMapper()
                        val json: ObjectNode = mapper.createObjectNode()
                        json.put("deployHash", response.deployHash)
                        json.put("navigationMenuAPIHash", response.navigationMenuApiHash)
                        json.put("userMenuAPIHash", response.userMenuApiHash)
                        json.put("siteConfigAPIHash", response.siteConfigApiHash)
                        val jsonString = mapper.writeValueAsString(json)
                        putString("generalApiResponseKey", jsonString)
                    }
                    apply()
                }
            }
        }
    }
}
