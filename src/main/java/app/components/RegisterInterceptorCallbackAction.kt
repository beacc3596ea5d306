/*
 * Hands a page-finished callback on by emitting it on the interceptor callback channel, and
 * suspends for as long as that emit does.
 */
package app.components

import tordelor.network.PageFinished

class RegisterInterceptorCallbackAction(
    private val dependencies: EntryPointDependenciesImpl,
    private val callback: PageFinished,
) {
    suspend fun run() {
        dependencies.interceptorCallbackChannel.emit(callback)
    }
}
