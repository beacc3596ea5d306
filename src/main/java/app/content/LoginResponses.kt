/*
 * Handles a finished login by logging a success or failure analytics event for the response type,
 * then running the response's side effects and suspending until they finish.
 */
package app.content

import analytics.AnalyticsEvent
import api.LoginApiResponse.LoginType
import kotlinx.coroutines.coroutineScope
import app.login.LoginState

class LoginResponses(
    private val workflow: LoginWorkflowDependencies
) {
    suspend operator fun invoke(finished: LoginState.Finished) {
        val loginUrl = finished.loginUrl.url
        val session = finished.loginApiResponse

        // A null response gives a null type, so nothing is logged and the side effects below are
        // skipped.
        val type = session?.type

        when (type) {
            LoginType.SUCCESS -> {
                // A missing detail is logged as an empty string; the !! holds because a non-null
                // type implies a non-null session.
                val phone = session!!.detail ?: ""

                val kgoUrl = workflow.createKgoUrl(loginUrl)
                // The tracker is "external" only when a URL was created and reports itself
                // external; a null URL counts as internal.
                val tracker = if (kgoUrl?.isExternal() == true) { "external" } else { "internal" }

                val url = AnalyticsEvent.LoginSucceeded(phone, tracker, workflow.deviceInformation.current())
                // The flag is true only when trackingEnabled is exactly true; null passes false.
                workflow.logger.log(url, workflow.deviceInformation.current().trackingEnabled == true)
            }
            LoginType.FAILED -> {
                val phone = session!!.detail ?: ""

                val kgoUrl = workflow.createKgoUrl(loginUrl)
                val tracker = if (kgoUrl?.isExternal() == true) { "external" } else { "internal" }

                val url = AnalyticsEvent.LoginFailed(phone, tracker, workflow.deviceInformation.current())
                workflow.logger.log(url, workflow.deviceInformation.current().trackingEnabled == true)
            }
            else -> {}
        }

        if (session != null) {
            val sideEffects = LoginSideEffects(session, workflow)
            // coroutineScope waits for the launched side-effect job, so invoke returns only after
            // it completes, and its failure surfaces here.
            coroutineScope {
                sideEffects(this)
            }
        }
    }
}
