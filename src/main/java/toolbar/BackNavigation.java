package toolbar;

import kotlin.jvm.functions.Function0;

/**
 * Toolbar navigation action that goes back, shown as the back arrow.
 */
public class BackNavigation extends NavigationAction {
    public BackNavigation(Function0 back) {
        super(back);
    }
}
