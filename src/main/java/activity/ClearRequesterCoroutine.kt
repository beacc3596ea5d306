package activity

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The Settings button of the "location services required" dialog, in the (requester, deferred,
 * completion) shape of the compiled suspend lambda DialogClickHandler kind 0 launches.
 */
class ClearRequesterCoroutine(
    requester: EnableLocationServiceRequester,
    deferred: CompletableDeferred<Unit>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    // Opens the settings, then clears the pending request and releases its waiters.
    private val clear = EnableLocationServiceDialogCoroutine.ClearRequesterCoroutine(requester, deferred)
    override suspend fun invoke(scope: CoroutineScope) = clear.run()
}
