package api;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shared no-argument actions, chosen by index. 11 is the action of the shared root back
 * navigation: at the root of a stack there is nothing to go back to.
 */
public final class IndexedAction implements Function0<Unit> {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
