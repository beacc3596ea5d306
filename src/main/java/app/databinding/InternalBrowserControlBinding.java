/*
 * Holds the browser bar's root layout and its four image buttons. It has no inflate method of its
 * own, so whoever builds it must pass views that are already found. Nothing here checks those
 * views for null.
 */
package app.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout internal_browser_control_view_model: the browser bar's four buttons.
 * InternalBrowserControlInflater builds it from the inflated layout.
 */
public final class InternalBrowserControlBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageButton internalBrowserControlBackButton;
    public final ImageButton internalBrowserControlForwardButton;
    public final ImageButton internalBrowserControlOpenExternalButton;
    public final ImageButton internalBrowserControlRefreshButton;

    /**
     * The parameter order is back, forward, open-external, refresh. Swapped arguments would wire
     * each press to the wrong button without any error.
     */
    public InternalBrowserControlBinding(LinearLayout rootView, ImageButton backButton, ImageButton forwardButton, ImageButton openExternalButton, ImageButton refreshButton) {
        this.rootView = rootView;
        this.internalBrowserControlBackButton = backButton;
        this.internalBrowserControlForwardButton = forwardButton;
        this.internalBrowserControlOpenExternalButton = openExternalButton;
        this.internalBrowserControlRefreshButton = refreshButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
