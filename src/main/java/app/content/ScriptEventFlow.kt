/*
 * Maps the resume/pause Boolean flow to JavaScript snippets that dispatch a pageshow or pagehide
 * event on window, one script per upstream value.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScriptEventFlow(
    private val upstream: ResumeStateFlow
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ScriptEventCollector(collector))
    }

    class ScriptEventCollector(
        private val collector: FlowCollector<String>
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            val event = if (value) { "pageshow" } else { "pagehide" }

            // The two false arguments make the event non-bubbling and non-cancelable.
            val script = "var evt = document.createEvent('Event');\n" +
                    "evt.initEvent('$event', false, false);\n" +
                    "window.dispatchEvent(evt);"

            collector.emit(script)
        }
    }
}
