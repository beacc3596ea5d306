/*
 * Maps each menus reply from the upstream flow to its navigation menu part. Collecting this flow
 * collects the upstream through a wrapping collector, so nothing runs until then.
 */
package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Map chain.
 */
internal class ApiBodyFlow(private val upstream: Flow<MenusApiResponse?>) : Flow<NavigationMenuResponse?> {
    override suspend fun collect(collector: FlowCollector<NavigationMenuResponse?>) {
        upstream.collect(ApiBodyCollector(collector))
    }

    private class ApiBodyCollector(private val downstream: FlowCollector<NavigationMenuResponse?>) : FlowCollector<MenusApiResponse?> {
        override suspend fun emit(value: MenusApiResponse?) {
            // A null reply, or one without this part, passes on as null rather than being dropped.
            val navigationMenuApiResponse = value?.navigationMenuApiResponse
            downstream.emit(navigationMenuApiResponse)
        }
    }
}
