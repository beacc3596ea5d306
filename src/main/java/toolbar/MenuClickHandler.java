/*
 * Adapts a Kotlin function to Android's menu item click listener, and returns the function's
 * Boolean result as whether the click was handled.
 */
package toolbar;

import android.view.MenuItem;

import callbacks.MenuItemCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for toolbar menu items that forwards to a callback.
 */
public final class MenuClickHandler implements MenuItem.OnMenuItemClickListener {

    public final Function1 callback;

    @Override
    public final boolean onMenuItemClick(MenuItem p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        // A null or non-Boolean result throws here.
        return ((Boolean) callback.invoke(p0));
    }

    public MenuClickHandler(MenuItemCallback callback) {
        this.callback = callback;
    }
}
