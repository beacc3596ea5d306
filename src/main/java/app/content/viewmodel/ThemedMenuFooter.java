/*
 * Immutable pair of a menu footer and an optional FooterTheme, compared, hashed and printed by
 * value over both fields.
 */
package app.content.viewmodel;

import kotlin.jvm.internal.Intrinsics;
import app.api.MenuFooter;

public final class ThemedMenuFooter {
    /**
     * Required; the constructor rejects null.
     */
    public final MenuFooter menuFooter;
    /**
     * May be null; equals, hashCode and toString each handle a null theme.
     */
    public final FooterTheme theme;

    public ThemedMenuFooter(MenuFooter menuFooter, FooterTheme theme) {
        Intrinsics.checkNotNullParameter(menuFooter, "menuFooter");
        this.menuFooter = menuFooter;
        this.theme = theme;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemedMenuFooter)) {
            return false;
        }
        ThemedMenuFooter other = (ThemedMenuFooter) o;
        MenuFooter menuFooter = other.menuFooter;
        if (!Intrinsics.areEqual(this.menuFooter, menuFooter)) {
            return false;
        }
        if (!Intrinsics.areEqual(theme, other.theme)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two hashes as hash(menuFooter) * 31 + hash(theme), with 0 for a null theme.
        // For example, a footer hash of 2 with a null theme gives 62.
        int result = menuFooter.hashCode() * 31;
        return (theme == null ? 0 : theme.hashCode()) + result;
    }

    @Override
    public final String toString() {
        return "ThemedMenuFooter(menuFooter=" + menuFooter + ", theme=" + theme + ")";
    }
}
