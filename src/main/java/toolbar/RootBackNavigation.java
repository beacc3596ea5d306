/*
 * Navigation action with one shared instance, back, which wraps IndexedAction(11); other instances
 * can still be built with any function.
 */
package toolbar;

import api.IndexedAction;

import kotlin.jvm.functions.Function0;

/**
 * [NavigationAction] with a shared instance.
 */
public final class RootBackNavigation extends NavigationAction {
    public static final RootBackNavigation back = new RootBackNavigation(new IndexedAction(11));

    public RootBackNavigation(Function0 back) {
        super(back);
    }
}
