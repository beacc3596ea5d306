package f7;

import theme.ToolbarConfig;
import util.Flags;

/**
 * Static helpers R8 merged into one class. m tells whether the toolbar takes dark icons (a light
 * bar); the rule itself is Flags.usesDarkIcons, which the toolbar's own menu follows too.
 */
public final class b_2 {
    private b_2() {
    }

    public static boolean m(ToolbarConfig toolbarConfig) {
        return Boolean.TRUE.equals(Flags.usesDarkIcons(toolbarConfig));
    }
}
