/*
 * Inflates the single-message layout and finds its three text views, and fails at once if any of
 * them is absent. inflate always inflates without attaching, adds the root to the parent only when
 * asked, and then looks up the views in a fixed order. getRoot returns the root LinearLayout.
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
 * View binding of layout communicate_message: one message, with its sender, age label and text.
 */
public final class CommunicateMessageBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView communicateMessageName;
    public final TextView communicateMessageAge;
    public final TextView communicateMessageContent;

    public CommunicateMessageBinding(LinearLayout rootView, TextView communicateMessageName, TextView communicateMessageAge, TextView communicateMessageContent) {
        this.rootView = rootView;
        this.communicateMessageName = communicateMessageName;
        this.communicateMessageAge = communicateMessageAge;
        this.communicateMessageContent = communicateMessageContent;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CommunicateMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the new root itself rather than the parent, and
        // still uses the parent for layout params. A null parent with attachToParent true throws
        // at addView.
        View root = inflater.inflate(R.layout.communicate_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id is set before each lookup, so the exception names the first view that is missing. For
        // example, if name is found but age is not, the message names communicate_message_age.
        int id = R.id.communicate_message_name;
        TextView name = ViewBindings.findChildViewById(root, id);
        if (name != null) {
            id = R.id.communicate_message_age;
            TextView age = ViewBindings.findChildViewById(root, id);
            if (age != null) {
                id = R.id.communicate_message_content;
                TextView content = ViewBindings.findChildViewById(root, id);
                if (content != null) {
                    // The cast assumes that the layout's root is a LinearLayout.
                    return new CommunicateMessageBinding((LinearLayout) root, name, age, content);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
