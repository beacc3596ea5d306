package toolbar;

import kotlin.jvm.functions.Function0;

/**
 * Toolbar navigation action that closes the screen, shown as a cross.
 */
public final class CloseNavigation extends NavigationAction {
    public CloseNavigation(Function0 close) {
        super(close);
    }
}
