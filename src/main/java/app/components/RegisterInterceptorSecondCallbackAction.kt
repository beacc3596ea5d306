/*
 * Hands a page-response callback on by emitting it on the interceptor response channel, and
 * suspends for as long as that emit does.
 */
package app.components

import tordelor.network.PageResponse

class RegisterInterceptorSecondCallbackAction(
    private val dependencies: EntryPointDependenciesImpl,
    private val callback: PageResponse,
) {
    suspend fun run() {
        dependencies.interceptorResponseChannel.emit(callback)
    }
}
