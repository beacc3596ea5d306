package callbacks;

import android.view.MenuItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import toolbar.MenuItemModel;

/**
 * Runs a toolbar menu item's action when the item is tapped, and reports the tap as handled.
 * The kind is the menu callback's index among the app's item callbacks; 6 is the toolbar's.
 */
public final class MenuItemCallback implements Function1<MenuItem, Boolean> {
    public final MenuItemModel model;
    public final int kind;

    public MenuItemCallback(MenuItemModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public final Boolean invoke(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "it");
        this.model.action.invoke();
        return Boolean.TRUE;
    }
}
