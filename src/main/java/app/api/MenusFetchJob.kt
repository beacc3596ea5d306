package app.api

import kotlinx.coroutines.flow.FlowCollector

/**
 * Job that emits the menus response stored in the settings.
 *
 * @property sequencer API sequencer providing settings access
 */
class MenusFetchJob(private val sequencer: ApiSequencer) {

    /**
     * Emits the stored menus response, if there is one.
     *
     * @param collector Downstream collector accepting the menus response
     */
    suspend fun run(collector: FlowCollector<MenusApiResponse>,) {
        // When no stored menus response exists, nothing is emitted and the collector receives no
        // value.
        sequencer.getSettings()
            .getValue<MenusApiResponse?>("menusResponseJson", ResponseConverter(1) as (String) -> MenusApiResponse?)
            ?.let { collector.emit(it) }
    }
}
