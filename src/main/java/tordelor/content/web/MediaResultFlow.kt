/*
 * Passes on only those activity results whose request code equals the given client's requestCode,
 * and leaves every other result out, so a collector sees just the answers meant for that client.
 */
package tordelor.content.web

import activity.ActivityResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MediaResultFlow(
    private val upstream: Flow<ActivityResult>,
    private val client: TordelorContentWebChromeClient
) : Flow<ActivityResult> {
    override suspend fun collect(collector: FlowCollector<ActivityResult>) {
        upstream.collect(MediaResultCollector(collector, client))
    }

    class MediaResultCollector(
        private val downstream: FlowCollector<ActivityResult>,
        private val client: TordelorContentWebChromeClient
    ) : FlowCollector<ActivityResult> {
        override suspend fun emit(value: ActivityResult) {
            // Results that don't match are dropped without notice, so a collector calling first()
            // keeps waiting until a matching result arrives.
            if (value.requestCode == client.requestCode) {
                downstream.emit(value)
            }
        }
    }
}
