/*
 * Base of toolbar navigation actions; each one holds the no-argument function that its subclass
 * passes in.
 */
package toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Abstract toolbar navigation action.
 */
public abstract class NavigationAction {
    public final Function0<Unit> action;

    public NavigationAction(Function0 action) {
        this.action = action;
    }
}
