/*
 * Dismisses the fallback modal each time the owner's content request stream yields a new request;
 * run suspends for as long as that stream keeps running.
 */
package app.content

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

class Modo4InitializeFlow(
    private val owner: Modo4ContentInitializer,
) {
    public suspend fun run() {
        val journalSubscription = owner.contentRequestSource.requests
        owner.let { owner ->
            // Dismiss any active modal whenever a new value arrives.
            journalSubscription.filterNotNull().distinctUntilChanged().collectLatest {
                val journalSubscription = owner.fallbackModalPresenter
                val fragment = journalSubscription.fragment
                if (fragment != null) {
                    fragment.dismiss()
                    // The reference is cleared so that a later request does not dismiss the same
                    // fragment a second time.
                    journalSubscription.fragment = null
                }
            }
        }
    }
}
