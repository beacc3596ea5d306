/*
 * Turns menu data and theme flows into LiveData for the navigation drawer: an enabled flag, a
 * search input, a section list and a footer derived from each menu response, plus the theme and
 * whether the drawer is open. Two mediators combine them. navigationAction picks the toolbar
 * action from the enabled and open states. menuItems rebuilds the whole list of row view models
 * whenever the sections, theme, search input or footer change, each observer taking its new value
 * and reading the other three as they stand. Clicking any row closes the drawer and hands the link
 * to the click handler.
 */
package app.content.viewmodel;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import activity.ActivityFunctionDispatcher;
import app.api.MenuFooter;
import app.api.MenuLink;
import app.api.MenuSearchInput;
import app.api.MenuSection;
import app.api.NavigationMenuDataFlow;
import app.api.NavigationMenuResponse;
import app.api.ResponseMapper;
import app.components.ContentClickHandler;
import app.components.NavMenuFlow;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;
import kgourl.KgoUrl;
import mapping.PlainTypeFactory;
import theme.NavigationMenuTheme;
import toolbar.RootBackNavigation;
import toolbar.CustomNavigation;
import toolbar.DrawerCloseNavigation;
import toolbar.NavigationAction;

public final class NavigationMenuViewModel extends ViewModel {
    public Flow<NavigationMenuResponse> menuResponses;
    public Flow<NavigationMenuTheme> themeUpdates;
    /**
     * Called with the clicked link after the row's function reference has set isOpening to false.
     */
    public final Function1<KgoUrl, Unit> onItemClicked;
    /**
     * True whenever the mapped menu data is non-null.
     */
    public final LiveData<Boolean> navigationEnabled;
    /**
     * Read by the observers as the MenuSearchInput for the search bar, possibly null.
     */
    public final LiveData secondaryItems;
    /**
     * Read by the observers as the MenuFooter, possibly null.
     */
    public final LiveData badgeItems;
    /**
     * Read by the observers as the list of MenuSection; null counts as no sections.
     */
    public final LiveData flaggedItems;
    /**
     * Holds the latest NavigationMenuTheme; until one arrives, buildSections yields an empty list.
     */
    public final LiveData themeState;
    /**
     * Holds no value until the drawer is first opened or closed; OpeningAction sets it and every
     * row click sets it to false.
     */
    public final MutableLiveData<Boolean> isOpening;
    public final MediatorLiveData<NavigationAction> navigationAction;
    public final MediatorLiveData<List<ViewModel>> menuItems;

    public NavigationMenuViewModel(NavigationMenuDataFlow navigationMenuData, NavMenuFlow themeFlow, ContentClickHandler clickHandler) {
        super();
        Intrinsics.checkNotNullParameter(navigationMenuData, "navigationMenuData");
        this.onItemClicked = clickHandler;
        // LiveData built from a flow collects only while it has active observers, so every derived
        // value holds nothing until something observes downstream.
        LiveData menuData = Transformations.map(FlowLiveDataConversions.asLiveData(navigationMenuData),
                new ActivityFunctionDispatcher(7));
        this.navigationEnabled = Transformations.map(menuData, response -> response != null);
        this.secondaryItems = Transformations.map(menuData, new PlainTypeFactory(7));
        this.badgeItems = Transformations.map(menuData, new ActivityFunctionDispatcher(8));
        this.flaggedItems = Transformations.map(menuData, new ResponseMapper(7));
        this.themeState = FlowLiveDataConversions.asLiveData(themeFlow);
        this.isOpening = new MutableLiveData<>();
        // Both the enabled flag and the open state feed this mediator, so a change to either one
        // recomputes the action using the other's current value.
        MediatorLiveData<NavigationAction> actionData = new MediatorLiveData<>();
        NavMenuItemsObserver enabledObserver = new NavMenuItemsObserver(actionData, this, 0);
        actionData.addSource(this.navigationEnabled, new LiveDataObserverWrapper(enabledObserver));
        NavMenuItemsObserver openingObserver = new NavMenuItemsObserver(actionData, this, 2);
        actionData.addSource(this.isOpening, new LiveDataObserverWrapper(openingObserver));
        this.navigationAction = actionData;
        // Four sources feed the row list, and each emission rebuilds the whole list rather than
        // patching it; because every observer rereads the other inputs, the final list does not
        // depend on the order of emissions.
        MediatorLiveData<List<ViewModel>> itemsData = new MediatorLiveData<>();
        SectionsObserver sectionsObserver = new SectionsObserver(itemsData, this);
        itemsData.addSource(this.flaggedItems, new LiveDataObserverWrapper(sectionsObserver));
        NavMenuSourceObserver themeObserver = new NavMenuSourceObserver(1, itemsData, this);
        itemsData.addSource(this.themeState, new LiveDataObserverWrapper(themeObserver));
        // Kind 1 takes the search-input branch of NavMenuItemsObserver.
        NavMenuItemsObserver searchObserver = new NavMenuItemsObserver(itemsData, this, 1);
        itemsData.addSource(this.secondaryItems, new LiveDataObserverWrapper(searchObserver));
        // Kind 0 takes the footer branch; the theme observer above uses kind 1.
        NavMenuSourceObserver footerObserver = new NavMenuSourceObserver(0, itemsData, this);
        itemsData.addSource(this.badgeItems, new LiveDataObserverWrapper(footerObserver));
        this.menuItems = itemsData;
    }

    // A close action while the menu is open, a custom one while it is closed, otherwise going back.
    public static final NavigationAction navigationActionFor(NavigationMenuViewModel viewModel, boolean enabled, boolean opening) {
        // When disabled, the shared RootBackNavigation.back instance is returned whatever the open
        // state.
        return enabled && opening ? new DrawerCloseNavigation(new OpeningAction(viewModel, false))
                : enabled && !opening ? new CustomNavigation(new OpeningAction(viewModel, true)) : RootBackNavigation.back;
    }

    // Builds the menu rows from search bar, sections and footer once a theme is known.
    public final List<ViewModel> buildSections(NavigationMenuTheme theme, MenuSearchInput searchInput, List<MenuSection> sections, MenuFooter footer) {
        // One shared empty list stands in for every absent part and is the result when there is no
        // theme.
        List empty = CollectionsKt.emptyList();
        List result = null;
        Object footerItem = null;
        // Without a theme nothing is built, not even the search bar or the footer.
        if (theme != null) {
            SearchViewModel searchViewModel;
            if (searchInput != null) {
                // The search bar, the footer and every link row each get their own function
                // reference to this view model; invoking any of them closes the drawer and
                // forwards the link.
                OpenLinkFunctionA openSearchLink = new OpenLinkFunctionA(1, this, NavigationMenuViewModel.class, "openLink", "openLink(Lmodolabs/tordelor/kgourl/KgoUrl;)V", 0);
                searchViewModel = new SearchViewModel(searchInput, theme, openSearchLink);
            } else {
                searchViewModel = null;
            }
            if (footer != null) {
                int linkColor = theme.linkColor;
                int textColor = theme.textColor;
                int backgroundColor = theme.backgroundColor;
                // Footer colors are copied from the menu theme, passed in background, link, text
                // order.
                FooterTheme footerTheme = new FooterTheme(backgroundColor, linkColor, textColor);
                ThemedMenuFooter footerModel = new ThemedMenuFooter(footer, footerTheme);
                OpenLinkFunctionB openFooterLink = new OpenLinkFunctionB(1, this, NavigationMenuViewModel.class, "openLink", "openLink(Lmodolabs/tordelor/kgourl/KgoUrl;)V", 0);
                footerItem = new MenuFooterViewModel(footerModel, openFooterLink);
            }
            // The search bar contributes zero or one row.
            Collection searchItems = (Collection) (searchViewModel != null ? CollectionsKt.listOf(searchViewModel) : empty);
            Iterable sectionList = (Iterable) (sections == null ? empty : sections);
            ArrayList sectionItems = new ArrayList<>();
            for (MenuSection section : (Iterable<MenuSection>) sectionList) {
                String title = section.heading;
                SectionHeaderViewModel header = new SectionHeaderViewModel(title, theme);
                Iterable<MenuLink> links = (Iterable) section.links;
                // Presizes the row list to the link count when links is a Collection, otherwise to
                // 10.
                int size = CollectionsKt.collectionSizeOrDefault(links, 10);
                ArrayList linkItems = new ArrayList<>(size);
                for (MenuLink link : links) {
                    OpenLinkReference openLink = new OpenLinkReference(1, this, NavigationMenuViewModel.class, "openLink", "openLink(Lmodolabs/tordelor/kgourl/KgoUrl;)V",
                            0);
                    linkItems.add(new NavigationMenuLinkViewModel(link, theme, openLink));
                }
                // Each section adds its header followed by its links, so a section with no links
                // still shows its header.
                CollectionsKt.addAll(sectionItems, CollectionsKt.plus((Collection) CollectionsKt.listOf(header), linkItems));
            }
            List combined = CollectionsKt.plus(searchItems, sectionItems);
            // Final order is search, then each section's header and links, then footer; for
            // example a search input, sections with 2 and 3 links and a footer give 1 + 3 + 4 + 1
            // = 9 rows.
            result = CollectionsKt.plus(combined, (Iterable) (footerItem != null ? CollectionsKt.listOf(footerItem) : empty));
            // footerItem is reused here as the marker that a list was built, which happens only
            // when there is a theme.
            footerItem = result;
        }
        // Returns the built list when there was a theme, otherwise the empty list.
        return footerItem != null ? result : empty;
    }

    /** New sections rebuild the menu rows with the current theme, search input and footer. */
    public static final class SectionsObserver implements Function1 {
        /**
         * Mediator that receives the rebuilt rows; the view model passes its menuItems mediator.
         */
        public final MediatorLiveData target;
        /**
         * View model whose current theme, search input and footer are read on each change.
         */
        public final NavigationMenuViewModel owner;

        public SectionsObserver(MediatorLiveData target, NavigationMenuViewModel owner) {
            this.target = target;
            this.owner = owner;
        }

        @Override
        public final Object invoke(Object obj) {
            // New sections rebuild the menu rows with the view model's current theme, search
            // input and footer.
            MutableLiveData output = this.target;
            NavigationMenuViewModel viewModel = this.owner;
            List sections = (List) obj;
            NavigationMenuTheme theme = (NavigationMenuTheme) viewModel.themeState.getValue();
            MenuSearchInput searchInput = (MenuSearchInput) viewModel.secondaryItems.getValue();
            MenuFooter footer = (MenuFooter) viewModel.badgeItems.getValue();
            output.setValue(viewModel.buildSections(theme, searchInput, sections, footer));
            return Unit.INSTANCE;
        }
    }

    /** A new footer (kind 0) or theme (kind 1) rebuilds the menu rows with the other inputs as they stand. */
    public static final class NavMenuSourceObserver implements Function1 {
        /**
         * 0 selects the footer branch; any other value selects the theme branch.
         */
        public final int kind;
        /**
         * Mediator that receives the rebuilt rows.
         */
        public final MediatorLiveData first;
        /**
         * View model whose other inputs are read as they stand.
         */
        public final NavigationMenuViewModel second;

        public NavMenuSourceObserver(int kind, MediatorLiveData first, NavigationMenuViewModel second) {
            this.kind = kind;
            this.first = first;
            this.second = second;
        }

        @Override
        public final Object invoke(Object value) {
            switch (this.kind) {
                case 0: {
                    NavigationMenuViewModel navViewModel = this.second;
                    MutableLiveData navSectionsLiveData = this.first;
                    // A null footer is passed on, and buildSections then leaves out the footer
                    // row.
                    MenuFooter footer = (MenuFooter) value;
                    NavigationMenuTheme theme = (NavigationMenuTheme) navViewModel.themeState.getValue();
                    MenuSearchInput search = (MenuSearchInput) navViewModel.secondaryItems.getValue();
                    List sections = (List) navViewModel.flaggedItems.getValue();
                    navSectionsLiveData.setValue(navViewModel.buildSections(theme, search, sections, footer));
                    return Unit.INSTANCE;
                }
                default: {
                    NavigationMenuViewModel navViewModel = this.second;
                    MutableLiveData navSectionsLiveData = this.first;
                    // A null theme makes buildSections return the empty list, clearing the rows.
                    NavigationMenuTheme theme = (NavigationMenuTheme) value;
                    MenuSearchInput search = (MenuSearchInput) navViewModel.secondaryItems.getValue();
                    List sections = (List) navViewModel.flaggedItems.getValue();
                    MenuFooter footer = (MenuFooter) navViewModel.badgeItems.getValue();
                    navSectionsLiveData.setValue(navViewModel.buildSections(theme, search, sections, footer));
                    return Unit.INSTANCE;
                }
            }
        }
    }

    /** The toolbar's drawer button: opens the menu (true) or closes it (false). */
    public static final class OpeningAction implements Function0<Unit> {
        public final NavigationMenuViewModel viewModel;
        /**
         * true for the action that opens the drawer, false for the action that closes it.
         */
        public final boolean open;

        public OpeningAction(NavigationMenuViewModel viewModel, boolean open) {
            this.viewModel = viewModel;
            this.open = open;
        }

        @Override
        public final Unit invoke() {
            // Changing isOpening makes the navigationAction mediator recompute: after opening with
            // navigation enabled, the action becomes a close action wrapping OpeningAction with
            // false, and after closing it becomes a custom action wrapping true.
            this.viewModel.isOpening.setValue(this.open);
            return Unit.INSTANCE;
        }
    }
}
