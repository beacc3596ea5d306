/*
 * Inflates the message-list layout. Its root is itself the RecyclerView, so that one view is
 * exposed as both the root and the list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout communicate_messages: the messaging page's list of messages.
 */
public final class CommunicateMessagesBinding implements ViewBinding {
    public final RecyclerView rootView;
    public final RecyclerView communicateMessages;

    public CommunicateMessagesBinding(RecyclerView rootView, RecyclerView communicateMessages) {
        this.rootView = rootView;
        this.communicateMessages = communicateMessages;
    }

    @Override
    public RecyclerView getRoot() {
        return rootView;
    }

    public static CommunicateMessagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is added to the parent by hand only when requested. A null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.communicate_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // No id lookup is done. The cast throws ClassCastException if the root is not a
        // RecyclerView, and the same object fills both fields.
        RecyclerView list = (RecyclerView) root;
        return new CommunicateMessagesBinding(list, list);
    }
}
