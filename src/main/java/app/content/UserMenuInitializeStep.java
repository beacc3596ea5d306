/*
 * Builds the toolbar menu item for the user menu from three inputs (the user menu API response,
 * the navigation menu state and the badge configuration) together with the owner's current site
 * theme and user menu presenter. invoke copies the inputs into a fresh instance and runs
 * invokeSuspend directly. That method picks the icon drawable from the theme, chooses the title,
 * resolves the icon URL, and wraps the presenter, navigation state and response in a
 * UserMenuAction. The result is a MenuItemModel, returned without suspending.
 */
package app.content;

import app.api.NavigationMenuResponse;
import app.api.SiteConfigResponse;
import app.api.UserMenuApiResponse;
import app.badge.BadgeConfiguration;
import kgourl.ApiConfig;
import api.ApiSettings;
import theme.SiteTheme;
import theme.ToolbarConfig;
import app.usermenu.UserMenuAction;
import app.usermenu.UserMenuPresenter;
import com.pyxismobile.iUSF2.ui.activity.R;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import toolbar.MenuItemModel;

@DebugMetadata(c = "welbemex.tordelor.content.Modo4ContentInitializer$initialize$3", f = "Modo4ContentInitializer.kt", l = {}, m = "invokeSuspend")
public final class UserMenuInitializeStep extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public final ContentInitializer owner;
    public BadgeConfiguration badgeConfiguration;
    public UserMenuApiResponse userMenuResponse;
    public NavigationMenuResponse userState;

    public UserMenuInitializeStep(ContentInitializer owner, Continuation<? super UserMenuInitializeStep> completion) {
        super(4, (Continuation) completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        int toolbarImageRes;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        UserMenuApiResponse userMenuApiResponse = this.userMenuResponse;
        NavigationMenuResponse navState = this.userState;
        BadgeConfiguration badgeConfiguration = this.badgeConfiguration;
        ContentInitializer contentInitializer = this.owner;
        // The site configuration is read from the theme state on each run, so a later theme change
        // shows up the next time the menu item is built.
        SiteConfigResponse siteConfig = (SiteConfigResponse) contentInitializer.siteRepository.themeState.getValue();
        // The response, presenter and badge configuration must be non-null; the navigation state
        // is passed on without a check.
        Intrinsics.checkNotNullParameter(userMenuApiResponse, "userMenuApiResponse");
        UserMenuPresenter userMenuPresenter = contentInitializer.userMenuPresenter;
        Intrinsics.checkNotNullParameter(userMenuPresenter, "userMenuPresenter");
        Intrinsics.checkNotNullParameter(badgeConfiguration, "badgeConfiguration");
        SiteTheme siteTheme;
        ToolbarConfig toolbarConfig;
        // The dark user icon is used only when site config, theme and toolbar config all exist and
        // Flags.usesDarkIcons accepts the toolbar. Any missing link falls back to the default icon.
        if (siteConfig != null && (siteTheme = siteConfig.siteTheme) != null && (toolbarConfig = siteTheme.toolbarConfig) != null
                && util.Flags.usesDarkIcons(toolbarConfig)) {
            toolbarImageRes = R.drawable.menu_user_dark;
        } else {
            toolbarImageRes = R.drawable.menu_user;
        }
        String label = userMenuApiResponse.openLabel;
        String title = userMenuApiResponse.title;
        // openLabel takes precedence over title whenever it is non-null. For openLabel "Open" and
        // title "Account", the item is labelled "Open".
        if (label != null) {
            title = label;
        }
        ApiSettings iconSettings = ApiConfig.settingsFor(userMenuApiResponse.iconUrl);
        // When ApiConfig.settingsFor finds no settings for the icon URL, iconUrl stays null and
        // the icon carries only the drawable resource.
        String iconUrl = iconSettings != null ? iconSettings.toUrlString() : null;
        MenuItemModel.MenuItemIcon icon = new MenuItemModel.MenuItemIcon(toolbarImageRes, iconUrl);
        // The action receives the navigation state, the presenter and the full response, not just
        // the label.
        UserMenuAction action = new UserMenuAction(navState, userMenuPresenter, userMenuApiResponse, 0);
        return new MenuItemModel(title, icon, badgeConfiguration, action);
    }

    @Override
    public final Object invoke(Object response, Object navigation, Object badge, Object obj) {
        UserMenuApiResponse userMenuApiResponse = (UserMenuApiResponse) response;
        NavigationMenuResponse navigationMenuResponse = (NavigationMenuResponse) navigation;
        BadgeConfiguration badgeConf = (BadgeConfiguration) badge;
        Continuation continuation = (Continuation) obj;
        // Each call gets a new instance, so the three input fields never carry values over from an
        // earlier call.
        UserMenuInitializeStep step = new UserMenuInitializeStep(this.owner, continuation);
        step.userMenuResponse = userMenuApiResponse;
        step.userState = navigationMenuResponse;
        step.badgeConfiguration = badgeConf;
        return step.invokeSuspend(Unit.INSTANCE);
    }
}
