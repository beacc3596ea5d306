/*
 * Inflates the page layout, which has two frame slots: one for the web view and one for the
 * browser bar. It looks both up by id and throws if either is missing. The root is kept as a plain
 * View, so the root's type is not checked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout web_content_view_model: a slot for the web view above a slot for the
 * browser bar.
 */
public final class WebContentViewModelBinding implements ViewBinding {
    public final View rootView;
    public final FrameLayout webViewViewModelContainer;
    public final FrameLayout browserControl;

    public WebContentViewModelBinding(View rootView, FrameLayout webViewViewModelContainer, FrameLayout browserControl) {
        this.rootView = rootView;
        this.webViewViewModelContainer = webViewViewModelContainer;
        this.browserControl = browserControl;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WebContentViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the new root rather than the parent. Attachment
        // happens by hand below, and a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.web_content_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id is updated before each lookup, so the exception names the first slot not found. For
        // example, if the container exists but browserControl does not, the message names
        // browserControl.
        int id = R.id.webViewViewModelContainer;
        FrameLayout container = ViewBindings.findChildViewById(root, id);
        if (container != null) {
            id = R.id.browserControl;
            FrameLayout browserControl = ViewBindings.findChildViewById(root, id);
            if (browserControl != null) {
                return new WebContentViewModelBinding(root, container, browserControl);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
