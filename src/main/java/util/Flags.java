package util;

import theme.ToolbarConfig;

/**
 * Flags read from the site's theme.
 */
public final class Flags {

    private Flags() {
    }

    /**
     * True when the toolbar's icon style is "dark", that is dark icons on a light bar. No theme or
     * no style means the default light icons.
     */
    public static Boolean usesDarkIcons(ToolbarConfig toolbarConfig) {
        return Boolean.valueOf(toolbarConfig != null && "dark".equalsIgnoreCase(toolbarConfig.style));
    }
}
