/*
 * Follows the same kind-dispatch pattern to supply values or run side effects on a single stored
 * argument, casting it to each branch's type. Most branches return a value taken from or built
 * from arg. Others change state, launch work or emit, then return Unit. The certificate branches
 * return X509Certificate lists, and one of them turns an unverified peer into an empty list.
 */
package activity

import java.io.IOException
import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException

import kotlinx.coroutines.launch

import dependency.DependencyScope
import dependency.ResolvedDependencies

import loader.SourceLoader

import menu.MenuViewModel

import modal.ModalController

import welbemex.tordelor.activity.ModuleActivity

import site.SiteConfig
import site.SiteRepository

import source.SourceConfig

class ModuleActivitySwitchSupplier(
    private val arg: Any?,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 ->
                with((arg as ModuleActivity)) {
                    viewModel.current()
                }
            1 ->
                with((arg as DependencyScope)) {
                    // Each get() is resolved by the type of the matching ResolvedDependencies
                    // constructor parameter.
                    ResolvedDependencies(get(), get())
                }
            2 ->
                with((arg as SiteRepository)) {
                    configProvider() as SiteConfig
                }
            3 ->
                with((arg as SourceConfig)) {
                    SourceLoader(context, client, settings)
                }
            4 ->
                with((arg as ModalController)) {
                    // The fragment is cleared first, and show then runs later in the launched
                    // coroutine, so this branch returns before show finishes.
                    fragment = null
                    scope.launch {
                        show()
                    }
                    Unit
                }
            5 ->
                with((arg as MenuViewModel)) {
                    // The tryEmit result is ignored, so a failed emission is silently dropped.
                    isOpening.tryEmit(true)
                    Unit
                }
            6 ->
                with((arg as () -> Any?)) {
                    // An unverified peer yields an empty list; any other exception propagates.
                    try {
                        invoke() as List<X509Certificate>
                    } catch (e: SSLPeerUnverifiedException) {
                        emptyList<X509Certificate>()
                    }
                }
            // Each element is cast to X509Certificate, so any other element type throws.
            7 ->
                with((arg as sc.q_2)) {
                    (a() as Iterable<*>).map { it as X509Certificate }

                }
            else ->
                with((arg as zc.m_2)) {
                    // An IOException is caught and passed with PROTOCOL_ERROR to b instead of
                    // propagating.
                    try {
                        B.s(2, 0, false)
                    } catch (e: IOException) {
                        b(zc.b_2.PROTOCOL_ERROR, zc.b_2.PROTOCOL_ERROR, e)

                    }
                    Unit
                }
        }
    }
}
