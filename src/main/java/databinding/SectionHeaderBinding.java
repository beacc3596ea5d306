package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * The section header row's views under the name SectionHeaderViewModelBinder casts to;
 * NavigationMenuSectionHeaderViewModel2Binding is one.
 */
public abstract class SectionHeaderBinding implements ViewBinding {
    public final View sectionHeaderSpacer;
    public final FrameLayout root;
    public final TextView title;

    protected SectionHeaderBinding(View sectionHeaderSpacer, FrameLayout root, TextView title) {
        this.sectionHeaderSpacer = sectionHeaderSpacer;
        this.root = root;
        this.title = title;
    }
}
