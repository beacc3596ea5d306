package tordelor.auth

import app.api.Authentication
import app.api.HelloApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/** The log-in settings of each hello reply (null where the site gives none). */
class AuthFlow(private val hellos: Flow<HelloApiResponse>) : Flow<Authentication?> {
    override suspend fun collect(collector: FlowCollector<Authentication?>) =
        hellos.map { hello -> hello.authentication }.collect(collector)
}
