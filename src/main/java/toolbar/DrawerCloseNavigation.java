package toolbar;

import kotlin.jvm.functions.Function0;

/**
 * Toolbar navigation action that closes the open navigation drawer.
 */
public final class DrawerCloseNavigation extends NavigationAction {
    public DrawerCloseNavigation(Function0 closeDrawer) {
        super(closeDrawer);
    }
}
