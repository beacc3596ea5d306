package toolbar;

import api.IndexedAction;

import kotlin.jvm.functions.Function0;

/**
 * [NavigationAction] with a shared instance.
 */
public final class BackNavigation2 extends NavigationAction {
    /**
     * Reusing this one instance keeps otherwise identical toolbar configurations equal.
     */
    public static final BackNavigation2 back = new BackNavigation2(new IndexedAction(11));

    public BackNavigation2(Function0 back) {
        super(back);
    }
}
