/*
 * Inflates the offline banner layout and finds its busy box and message text. It throws a
 * NullPointerException naming the first missing view. The root is attached to the parent only when
 * asked, and getRoot returns the root LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout connectivity_message: the offline banner with its busy box and text.
 */
public final class ConnectivityMessageBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final View busyBox;
    public final TextView messageText;

    public ConnectivityMessageBinding(LinearLayout rootView, View busyBox, TextView messageText) {
        this.rootView = rootView;
        this.busyBox = busyBox;
        this.messageText = messageText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ConnectivityMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connectivity_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id is updated before each lookup so the error names the view that was missing. For
        // example, if busyBox exists but messageText does not, the message names messageText.
        int id = R.id.busyBox;
        View busyBox = ViewBindings.findChildViewById(root, id);
        if (busyBox != null) {
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(root, id);
            if (messageText != null) {
                // The cast assumes the root is a LinearLayout; any other root type throws
                // ClassCastException.
                return new ConnectivityMessageBinding((LinearLayout) root, busyBox, messageText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
