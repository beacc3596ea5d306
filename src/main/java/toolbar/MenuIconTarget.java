/*
 * Picasso target that shows a remote image as a toolbar menu item's icon. The item gets the
 * placeholder while loading, then the loaded bitmap, which is either tinted with a fixed color or
 * has its filter cleared, depending on the tint flag. On both success and failure, the target sets
 * the toolbar's tag under the Picasso-target key to null.
 */
package toolbar;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import com.pyxismobile.iUSF2.ui.activity.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import kotlin.jvm.internal.Intrinsics;
import welbemex.tordelor.views.Toolbar;

public final class MenuIconTarget implements Target {

    public final Toolbar toolbar;

    public final MenuItem menuItem;

    public final boolean tint;

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        this.menuItem.setIcon(placeHolderDrawable);
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // On failure, errorDrawable is not used, so the item keeps the placeholder set in
        // onPrepareLoad.
        View toolbarView = this.toolbar;
        toolbarView.getTag(R.id.toolbar_user_menu_picasso_target);
        toolbarView.setTag(R.id.toolbar_user_menu_picasso_target, null);
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Drawable icon;
        // A null bitmap leaves the item with no icon.
        if (bitmap != null) {
            Resources resources = this.toolbar.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
            Drawable drawable = new BitmapDrawable(resources, bitmap);
            // The tint flag is fixed at construction, so a given target always treats its image
            // the same way.
            if (this.tint) {
                ColorFilterUtil.applyTint(drawable, -16777216);
            } else {
                drawable.clearColorFilter();
            }

            icon = drawable;
        } else {
            icon = null;
        }

        this.menuItem.setIcon(icon);
        View toolbarView = this.toolbar;
        toolbarView.getTag(R.id.toolbar_user_menu_picasso_target);
        toolbarView.setTag(R.id.toolbar_user_menu_picasso_target, null);
    }

    public MenuIconTarget(Toolbar toolbar, MenuItem menuItem, boolean tint) {
        this.toolbar = toolbar;
        this.menuItem = menuItem;
        this.tint = tint;
    }
}
