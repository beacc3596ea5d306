package app.api;

/**
 * Ignores its argument and always returns h9.n_2.a. Use the shared INSTANCE.
 */
public final class NoOpStringHandler implements s9.l_2 {
    public static final NoOpStringHandler INSTANCE = new NoOpStringHandler();

    @Override
    public final Object invoke(Object obj) {
        return h9.n_2.a;
    }
}
