package menus;

import java.util.List;

import app.api.MenuSection;
import app.api.NavigationMenuResponse;
import app.api.UserMenuApiResponse;

/**
 * One menu of the menus reply as the drawer screens hold it: its title, the label of the item that
 * opens it, its icon and its sections.
 */
public final class MenuData {

    private final String title;
    private final String label;
    public final String iconUrl;
    public final List<MenuSection> sections;

    public MenuData(String title, String label, String iconUrl, List<MenuSection> sections) {
        this.title = title;
        this.label = label;
        this.iconUrl = iconUrl;
        this.sections = sections;
    }

    public static MenuData of(NavigationMenuResponse menu) {
        return new MenuData(menu.title, menu.openLabel, menu.iconUrl, menu.menuSections);
    }

    public static MenuData of(UserMenuApiResponse menu) {
        return new MenuData(menu.title, menu.openLabel, menu.iconUrl, menu.menuSections);
    }

    public String getTitle() {
        return title;
    }

    /** The label of the item that opens the menu ("titleOpen"); may be null. */
    public String getLabel() {
        return label;
    }
}
