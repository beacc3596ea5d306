package toolbar;

import kotlin.jvm.functions.Function0;

/**
 * Toolbar navigation action running the given function.
 */
public final class CustomNavigation extends NavigationAction {
    /**
     * Each instance is unequal to every other, even when it wraps the same function.
     */
    public CustomNavigation(Function0 action) {
        super(action);
    }
}
