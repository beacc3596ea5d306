package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import theme.Theme;
import util.ViewModelUtils;

/**
 * A view model used for data required to bind a section header
 */
public final class SectionHeaderViewModel extends ViewModel {
    public final Theme theme;
    public final String title;

    public SectionHeaderViewModel(String title, Theme theme) {
        this.theme = theme;
        // The title is stored normalized. The binder treats a null title and an empty one alike.
        this.title = (String) ViewModelUtils.normalize(title);
    }
}
