/*
 * Reacts to one NavigationMenuViewModel source, chosen by kind, and writes the recomputed value
 * into the mediator it was built with. Kind 0 (the enabled flag) and kind 2 (the open state)
 * recompute the toolbar navigation action. Any other kind is treated as a new search input and
 * rebuilds the menu rows, reading theme, sections and footer as they currently stand in the view
 * model.
 */
package app.content.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.api.MenuFooter;
import app.api.MenuSearchInput;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import theme.NavigationMenuTheme;

public final class NavMenuItemsObserver implements Function1 {
    public final int kind;
    public final MediatorLiveData output;
    public final NavigationMenuViewModel source;

    public NavMenuItemsObserver(MediatorLiveData output, NavigationMenuViewModel source, int kind) {
        this.kind = kind;
        this.output = output;
        this.source = source;
    }

    @Override
    public final Object invoke(Object o) {
        int kind = this.kind;
        MutableLiveData output = this.output;
        NavigationMenuViewModel source = this.source;
        switch (kind) {
            case 0: {
                Boolean enabled = (Boolean) o;
                // A null flag throws here; the view model's flag is always the result of a null
                // comparison.
                Intrinsics.checkNotNull(enabled);
                // Counts as open only when isOpening holds TRUE; before the first open or close it
                // holds no value and counts as closed.
                boolean opening = Intrinsics.areEqual(source.isOpening.getValue(), Boolean.TRUE);
                output.setValue(NavigationMenuViewModel.navigationActionFor(source, enabled, opening));
                return Unit.INSTANCE;
            }
            case 2: {
                // The drawer opened or closed: the action follows with the enabled flag as it stands.
                boolean enabled = Intrinsics.areEqual(source.navigationEnabled.getValue(), Boolean.TRUE);
                output.setValue(NavigationMenuViewModel.navigationActionFor(source, enabled, Intrinsics.areEqual(o, Boolean.TRUE)));
                return Unit.INSTANCE;
            }
            default: {
                // The view model registers kind 1 for its search input source; a null input
                // reaches buildSections, which then leaves out the search bar.
                MenuSearchInput searchInput = (MenuSearchInput) o;
                NavigationMenuTheme theme = (NavigationMenuTheme) source.themeState.getValue();
                List sections = (List) source.flaggedItems.getValue();
                MenuFooter footer = (MenuFooter) source.badgeItems.getValue();
                List<ViewModel> items = source.buildSections(theme, searchInput, sections, footer);
                output.setValue(items);
                return Unit.INSTANCE;
            }
        }
    }
}
