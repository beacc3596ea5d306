package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout navigation_menu_section_header_view_model2, a section title of the
 * navigation menu. NavigationMenuSectionHeaderInflater looks its views up and builds it.
 */
public final class NavigationMenuSectionHeaderViewModel2Binding extends SectionHeaderBinding {

    public NavigationMenuSectionHeaderViewModel2Binding(View sectionHeaderSpacer, FrameLayout root, TextView sectionHeaderName) {
        super(sectionHeaderSpacer, root, sectionHeaderName);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
