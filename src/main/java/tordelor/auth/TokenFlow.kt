package tordelor.auth

import app.api.Authentication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The external log-in of each log-in setting: the authority the site signs in with and its
 * external-login token API, or null where the site signs in on its own pages.
 */
class TokenFlow(
    private val authentications: Flow<Authentication?>,
) : Flow<ExternalAuthenticator.AuthorityAndTokenUrl?> {
    override suspend fun collect(collector: FlowCollector<ExternalAuthenticator.AuthorityAndTokenUrl?>) =
        authentications.map(::externalLogin).collect(collector)
}

/** The authority and external-login token API that [authentication] names, or null unless it names both. */
fun externalLogin(authentication: Authentication?): ExternalAuthenticator.AuthorityAndTokenUrl? {
    val authority = authentication?.authority
    val tokenUrl = authentication?.externalLoginTokenUrl
    return if (authority != null && tokenUrl != null) ExternalAuthenticator.AuthorityAndTokenUrl(authority, tokenUrl) else null
}
