/*
 * Reads the stored messaging registration reply from the sequencer's settings and emits it to the
 * given collector once.
 */
package app.api

import kotlinx.coroutines.flow.FlowCollector

internal class MessagingRegistrationSuspend(private val sequencer: ApiSequencer) {

    suspend operator fun invoke(collector: FlowCollector<MessagingRegistrationApiResponse?>) {
        val settings = sequencer.getSettings()
        val responseJson = settings.getValue<MessagingRegistrationApiResponse?>("messagingRegistrationResponseJson", ResponseMapper(0) as (String) -> MessagingRegistrationApiResponse?)
        // When the lookup gives null, the collector receives nothing at all, not a null value.
        if (responseJson != null) {
            collector.emit(responseJson)
        }
    }
}
