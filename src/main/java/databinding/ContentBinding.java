/*
 * Finds the screen's five slot views under an inflated or given root and keeps them with the root
 * in one binding. inflate hands off to bind, which looks each id up in a fixed order and throws on
 * the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout content: the screen with its four slots (toolbar, content, bottom
 * navigation and the navigation menu in the drawer).
 */
public final class ContentBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout bottomNavigation;
    public final FrameLayout contentFrame;
    public final DrawerLayout navigationDrawer;
    public final FrameLayout navigationMenuContainer;
    public final FrameLayout toolbarContainer;

    private ContentBinding(ConstraintLayout root, FrameLayout bottomNavigation, FrameLayout contentFrame, DrawerLayout navigationDrawer, FrameLayout navigationMenuContainer, FrameLayout toolbarContainer) {
        this.root = root;
        this.bottomNavigation = bottomNavigation;
        this.contentFrame = contentFrame;
        this.navigationDrawer = navigationDrawer;
        this.navigationMenuContainer = navigationMenuContainer;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ContentBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's own layout attributes are not turned into layout params,
        // and the caller must place the view itself.
        return inflate(inflater, null, false);
    }

    public static ContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentBinding bind(View rootView) {
        // id is set before each lookup, so when a lookup returns null it still holds the failing
        // id for the message at the end; if contentFrame is absent, say, the chain stops with id =
        // R.id.contentFrame and the later views are never searched.
        int id = R.id.bottomNavigation;
        FrameLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
        if (bottomNavigation != null) {
            id = R.id.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame != null) {
                id = R.id.navigationDrawer;
                DrawerLayout navigationDrawer = ViewBindings.findChildViewById(rootView, id);
                if (navigationDrawer != null) {
                    id = R.id.navigationMenuContainer;
                    FrameLayout navigationMenuContainer = ViewBindings.findChildViewById(rootView, id);
                    if (navigationMenuContainer != null) {
                        id = R.id.toolbarContainer;
                        FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
                        if (toolbarContainer != null) {
                            // The root must be a ConstraintLayout; any other type throws
                            // ClassCastException instead of the missing-view error.
                            return new ContentBinding((ConstraintLayout) rootView, bottomNavigation, contentFrame, navigationDrawer, navigationMenuContainer, toolbarContainer);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name form of the first id that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
