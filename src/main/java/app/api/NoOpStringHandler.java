package app.api;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Ignores its argument and always returns Unit.INSTANCE. Use the shared INSTANCE.
 */
public final class NoOpStringHandler implements Function1 {
    public static final NoOpStringHandler INSTANCE = new NoOpStringHandler();

    @Override
    public final Object invoke(Object obj) {
        return Unit.INSTANCE;
    }
}
