package app.content.binding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The footer row's view under the name MenuFooterViewModelBinder casts to;
 * databinding.NavigationMenuFooterViewModel2Binding is one.
 */
public abstract class MenuFooterBinding implements ViewBinding {
    public final TextView textView;

    protected MenuFooterBinding(TextView textView) {
        this.textView = textView;
    }
}
