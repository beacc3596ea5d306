/*
 * Holds one navigation menu row. Its display strings are copied from a MenuLink in the
 * constructor. Its click target is resolved lazily from linkUrl and cached in title. getLinkTitle
 * resolves iconUrl again on every call. NavigationMenuLinkCollector reads title and sends it to
 * onLinkSelected.
 */
package app.content.viewmodel;

import androidx.lifecycle.ViewModel;
import app.api.MenuLink;
import app.theme.MenuTheme;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kgourl.ApiConfig;
import kgourl.KgoUrl;

public final class NavigationMenuLinkViewModel extends ViewModel {
    public final Function1<KgoUrl, Unit> onLinkSelected;
    public final MenuLink menuLink;
    public final String subtitle;
    public final MenuTheme theme;
    /**
     * Computed on first access and then reused, so a change to menuLink.linkUrl after that is not
     * seen.
     */
    public final Lazy<KgoUrl> title = LazyKt.lazy(this::linkTarget);
    public final String titleText;
    public final String url;

    public NavigationMenuLinkViewModel(MenuLink menuLink2, MenuTheme menuTheme, Function1<KgoUrl, Unit> openLinkReference) {
        Intrinsics.checkNotNullParameter(menuLink2, "menuLink");
        Intrinsics.checkNotNullParameter(menuTheme, "theme");
        this.menuLink = menuLink2;
        this.theme = menuTheme;
        this.onLinkSelected = openLinkReference;
        // These three strings are taken once from menuLink and are not refreshed later.
        this.titleText = menuLink2.iconImageDescription;
        this.subtitle = menuLink2.title;
        this.url = menuLink2.subtitle;
    }

    /**
     * Unlike title this is not cached. It returns null when iconUrl is null or does not resolve,
     * and otherwise the resolved URL's string form.
     */
    public final String getLinkTitle() {
        String str = this.menuLink.iconUrl;
        if (str != null) {
            KgoUrl settingsFor = ApiConfig.settingsFor(str);
            if (settingsFor != null) {
                return settingsFor.toUrlString();
            }
        }
        return null;
    }

    // The link's target; null when the link has no URL (the row then opens nothing).
    private KgoUrl linkTarget() {
        String linkUrl = this.menuLink.linkUrl;
        return linkUrl != null ? ApiConfig.settingsFor(linkUrl) : null;
    }
}
