/*
 * Packs two unrelated deferred actions behind one no-argument function, and mode decides how the
 * three untyped arguments are cast and used.
 */
package app.usermenu

import app.api.NavigationMenuResponse
import app.api.UserMenuApiResponse
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlinx.coroutines.launch
import okhttp3.CertificatePinner

// Mode 0 opens the user menu; any other mode returns the cleaned peer certificate chain as X509 certificates.
class UserMenuAction(val first: Any?, val second: Any?, val third: Any?, val mode: Int) : () -> Any? {
    override fun invoke(): Any? = when (mode) {
        0 -> {
            val response = first as NavigationMenuResponse?
            val presenter = second as UserMenuPresenter
            val usr = third as UserMenuApiResponse
            // A footer is passed on only when the navigation response exists and has no menu
            // sections; otherwise the menu is presented without one.
            val footer = response?.takeIf { it.menuSections.isEmpty() }?.let { response -> response.footer }
            val present = PresentMenuCoroutine(presenter, footer, usr)
            // present() runs on the presenter's scope, so invoke() returns Unit at once without
            // waiting for the popup.
            presenter.scope.launch {
                present.present()
            }
            Unit
        }
        else -> {
            val client = this.first as CertificatePinner
            val certificates = this.second as List<Certificate>
            val hostname = this.third as String

            // check throws when the hostname has pins and none match the chain; on success the
            // same list is passed through unchanged.
            val cleaned = client.also { it.check(hostname, certificates) }.let { _ ->
                certificates
            } ?: certificates

            // Every entry must be an X509Certificate, or the cast throws a ClassCastException.
            cleaned.map { cert -> cert as X509Certificate }
        }
    }
}
