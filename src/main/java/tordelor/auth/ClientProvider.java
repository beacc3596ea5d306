/*
 * Gives Koin lookups one shared entry point that resolves against whatever Koin instance the
 * global context holds at each call.
 */
package tordelor.auth;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public final class ClientProvider implements KoinComponent {
    public static final ClientProvider instance = new ClientProvider();

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
