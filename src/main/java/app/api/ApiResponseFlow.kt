/*
 * Projects each menus reply from the upstream flow onto its user menu part. The upstream is
 * collected only when this flow is collected.
 */
package app.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Map chain.
 */
internal class ApiResponseFlow(private val upstream: Flow<MenusApiResponse?>) : Flow<UserMenuApiResponse?> {
    override suspend fun collect(collector: FlowCollector<UserMenuApiResponse?>) {
        upstream.collect(ApiResponseCollector(collector))
    }

    private class ApiResponseCollector(private val downstream: FlowCollector<UserMenuApiResponse?>) : FlowCollector<MenusApiResponse?> {
        override suspend fun emit(value: MenusApiResponse?) {
            // Null replies and replies without a user menu both emit null, so each upstream value
            // yields one downstream value.
            val userMenuApiResponse = value?.userMenuApiResponse
            downstream.emit(userMenuApiResponse)
        }
    }
}
