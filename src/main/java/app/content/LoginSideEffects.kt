/*
 * Launches a job that optionally resets the login request state, waits for the current hello
 * handler's completion callback, then hands the response to the token handler.
 */
package app.content

import api.LoginApiResponse
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginSideEffects(
    private val session: LoginApiResponse,
    private val workflow: LoginWorkflowDependencies
) {
    /**
     * Returns the launched Job at once; the caller's scope decides when it is awaited.
     */
    operator fun invoke(scope: CoroutineScope) = scope.launch {
        if (session.resetRequested) {
            workflow.loginRequestState.reset()
        }

        // Wait until the response has been handled before passing it on.
        val currentHelloDeferred = CompletableDeferred<Unit>()
        workflow.currentHello.handleLoginResponse(session) { currentHelloDeferred.complete(Unit) }
        currentHelloDeferred.await()

        workflow.loginTokenHandler(session)
    }
}
