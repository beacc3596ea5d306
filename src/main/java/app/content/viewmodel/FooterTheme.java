/*
 * Immutable value holding the three colors the menu footer is drawn with. Equality and hashing
 * both use all three fields, so instances with equal colors are interchangeable.
 */
package app.content.viewmodel;

import hashing.HashHelper;

public final class FooterTheme {
    public final int backgroundColor;
    public final int linkColor;
    public final int textColor;

    public FooterTheme(int backgroundColor, int linkColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.linkColor = linkColor;
        this.textColor = textColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FooterTheme)) {
            return false;
        }
        FooterTheme other = (FooterTheme) obj;
        return this.backgroundColor == other.backgroundColor && this.linkColor == other.linkColor && this.textColor == other.textColor;
    }

    @Override
    public final int hashCode() {
        // Combines the three colors through HashHelper.mix, seeded with backgroundColor times 31;
        // it reads the same fields as equals, so equal themes hash alike.
        return Integer.hashCode(this.textColor) + HashHelper.mix(this.linkColor, Integer.hashCode(this.backgroundColor) * 31, 31);
    }

    @Override
    public final String toString() {
        return "FooterTheme(backgroundColor=" + backgroundColor + ", linkColor=" + linkColor + ", textColor=" + textColor + ")";
    }
}
