package tordelor.auth;

import od.a_2;

import q4.r_2;

/**
 * Holds no state; the shared instance below delegates every c() call.
 */
public final class ClientProvider implements a_2 {
    public static final ClientProvider instance = new ClientProvider();

    @Override
    public final r_2 c() {
        return a_2.a_3.a();
    }
}
