/*
 * Rebuilds the toolbar from one ToolbarConfiguration snapshot. It picks the navigation icon and
 * its spoken description from the navigation action, recreates every menu item with its click
 * handler, show-as-action mode, static or remote icon and optional count badge, then tints the
 * navigation and overflow icons from the theme. create stores the snapshot in configuration, and
 * invokeSuspend does all the work synchronously on the binding. Remote icon targets and badge
 * drawables are kept in view tags on the toolbar, so a later pass can find the last ones set.
 */
package toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.pyxismobile.iUSF2.ui.activity.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import welbemex.tordelor.views.Toolbar;

import app.badge.BadgeConfiguration;
import callbacks.MenuItemCallback;
import databinding.ToolbarBinding;
import theme.ToolbarConfig;
import util.Flags;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$6", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarMenuUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object configuration;
    public final ToolbarBinding binding;

    public ToolbarMenuUpdater(ToolbarBinding toolbarBinding, Continuation<? super ToolbarMenuUpdater> continuation) {
        super(2, (Continuation) continuation);
        this.binding = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        ToolbarMenuUpdater toolbarMenuUpdater = new ToolbarMenuUpdater(binding, (Continuation) completion);
        toolbarMenuUpdater.configuration = value;
        return (Continuation<Unit>) (Continuation) toolbarMenuUpdater;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        return ((ToolbarMenuUpdater) (Object) create((ToolbarViewModelBinder.ToolbarConfiguration) o1, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ToolbarViewModelBinder.ToolbarConfiguration toolbarConfiguration = (ToolbarViewModelBinder.ToolbarConfiguration) this.configuration;
        NavigationAction navigationAction = toolbarConfiguration.navigationAction;
        List<MenuItemModel> list = toolbarConfiguration.menuItemViewModels;
        ToolbarConfig topNavigationBarTheme = toolbarConfiguration.topNavigationBarTheme;
        boolean showNavigationButton = toolbarConfiguration.showNavigationButton;

        // Navigation icon: back is the default, hidden when the button is not shown
        Toolbar navigationToolbar = this.binding.toolbar;
        // Back and root-back share one icon and description, and isBack skips the chain below so
        // the default back icon stays.
        boolean isBack = navigationAction instanceof BackNavigation || navigationAction instanceof RootBackNavigation;
        Integer navigationIconRes = R.drawable.ic_action_back;
        Number navigationIconColor = null;
        if (!isBack) {
            if (navigationAction instanceof CloseNavigation) {
                navigationIconRes = R.drawable.close_white_24dp;
            } else if (navigationAction instanceof CustomNavigation) {
                navigationIconRes = R.drawable.menu;
            } else if (!(navigationAction instanceof DrawerCloseNavigation)) {
                // Only NoNavigation or a null action reach the no-icon branch; any other subtype
                // throws NoWhenBranchMatchedException, so a new NavigationAction subtype needs its
                // own branch here.
                if (!Intrinsics.areEqual(navigationAction, NoNavigation.INSTANCE) && navigationAction != null) {
                    throw new NoWhenBranchMatchedException();
                }
                navigationIconRes = null;
            }
        }
        // Hiding the button overrides every action, so even a back action shows no icon when
        // showNavigationButton is false.
        if (!showNavigationButton) {
            navigationIconRes = null;
        }
        if (navigationIconRes == null) {
            navigationToolbar.setNavigationIcon(null);
        } else {
            navigationToolbar.setNavigationIcon(navigationIconRes.intValue());
        }

        // The description comes from the action alone and not from showNavigationButton, so a
        // hidden back button keeps the back description; 0 covers NoNavigation and null.
        this.binding.toolbar.setNavigationContentDescription(isBack ? R.string.browser_back
                : navigationAction instanceof CloseNavigation ? R.string.close
                : navigationAction instanceof CustomNavigation ? R.string.open_drawer
                : navigationAction instanceof DrawerCloseNavigation ? R.string.close_drawer : 0);

        Toolbar toolbar = this.binding.toolbar;
        Boolean bool = Flags.usesDarkIcons(topNavigationBarTheme);
        // Clearing first makes each pass rebuild the menu from scratch, so item ids restart at 1.
        toolbar.getMenu().clear();
        // A null dark-icons answer counts as light icons for the remote menu icon target.
        boolean booleanValue = bool != null ? bool.booleanValue() : false;
        for (MenuItemModel menuItemModel : list) {
            // Each id is the current size plus one, so after the clear the items get ids 1, 2, 3
            // in list order; the badge code below attaches to items by these ids.
            MenuItem add = toolbar.getMenu().add(0, toolbar.getMenu().size() + 1, 0, menuItemModel.title);
            add.setOnMenuItemClickListener(new MenuClickHandler(new MenuItemCallback(menuItemModel, 6)));
            // Display mode ordinal to MenuItem show-as-action flags (2 = always, 1 = if room, 0 = never)
            int ordinal = menuItemModel.displayMode.ordinal();
            int showAsAction;
            // Any ordinal above 2 throws NoWhenBranchMatchedException, so adding a display mode
            // needs a matching case here.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    showAsAction = 0;
                } else {
                    showAsAction = 1;
                }
            } else {
                showAsAction = 2;
            }
            add.setShowAsAction(showAsAction);
            MenuItemModel.MenuItemIcon icon = menuItemModel.icon;
            BadgeConfiguration badge = menuItemModel.badge;
            if (icon.imageUrl != null) {
                // Load the remote icon at twice the legacy user icon height, with the static icon as placeholder
                int intrinsicHeight = toolbar.getResources().getDrawable(R.drawable.menu_user_legacy).getIntrinsicHeight() * 2;
                MenuIconTarget menuIconTarget = new MenuIconTarget(toolbar, add, booleanValue);
                toolbar.getTag(R.id.toolbar_user_menu_picasso_target);
                // The view tag keeps a strong reference to the target, since Picasso holds targets
                // weakly; with several remote icons only the last item's target stays tagged.
                toolbar.setTag(R.id.toolbar_user_menu_picasso_target, menuIconTarget);
                RequestCreator request = Picasso.get().load(icon.imageUrl);
                // For example, a 24-pixel legacy icon gives a 48 by 48 resize.
                request.resize(intrinsicHeight, intrinsicHeight);
                int placeholderRes = icon.iconRes;
                // A remote icon with no static iconRes fails the whole pass before the request
                // starts, so later items in the list are never added.
                if (placeholderRes == 0) {
                    throw new IllegalArgumentException("Placeholder image resource invalid.");
                }
                request.placeholder(placeholderRes);
                request.into(menuIconTarget);
            } else {
                add.setIcon(icon.iconRes);
            }
            int itemId = add.getItemId();
            // Only the BadgeCount kind gets a badge; any other BadgeConfiguration, or null, takes
            // the detach branch.
            BadgeConfiguration.BadgeCount badgeCount = badge instanceof BadgeConfiguration.BadgeCount ? (BadgeConfiguration.BadgeCount) badge : null;
            if (badgeCount != null) {
                int count = badgeCount.count;
                Context context = toolbar.getContext();
                BadgeDrawable badgeDrawable = BadgeDrawable.create(context);
                badgeDrawable.setContentDescriptionQuantityStringsResource(R.plurals.unread_messages_count_content_description);
                // Update the badge number only when it changed
                int badgeNumber = Math.max(0, count);
                // Negative counts are clamped, so a count of -3 shows as 0.
                badgeDrawable.setNumber(badgeNumber);
                toolbar.getTag(R.id.user_menu_badge_drawable);
                // Every item uses this one tag key, so it holds only the most recently attached
                // badge drawable.
                toolbar.setTag(R.id.user_menu_badge_drawable, badgeDrawable);
                BadgeUtils.attachBadgeDrawable(badgeDrawable, toolbar, itemId);
            } else {
                // Remove a previously attached badge from the menu item view
                // Nothing is removed when no drawable is tagged under this item id.
                BadgeDrawable badgeDrawable2 = (BadgeDrawable) toolbar.getTag(R.id.user_menu_badge_drawable);
                if (badgeDrawable2 != null) {
                    // The detach uses whatever drawable was tagged last, against this item's id.
                    BadgeUtils.detachBadgeDrawable(badgeDrawable2, toolbar, itemId);
                }
            }
            // The title is repeated as content description so accessibility services can read
            // icon-only items.
            MenuItemCompat.setContentDescription(add, menuItemModel.title);
        }

        // Tint the navigation icon with the theme's icon color
        androidx.appcompat.widget.Toolbar tintToolbar = this.binding.toolbar;
        // Tinting needs both a shown button and a theme; with no theme navigationIconColor stays
        // null and the icon keeps its own colours.
        Boolean showNavigation = showNavigationButton;
        if (topNavigationBarTheme != null) {
            navigationIconColor = Integer.valueOf(topNavigationBarTheme.iconColor);
        }
        Boolean trueValue = Boolean.TRUE;
        if (Intrinsics.areEqual(showNavigation, trueValue) && navigationIconColor != null) {
            int color = navigationIconColor.intValue();
            Drawable navigationIcon = tintToolbar.getNavigationIcon();
            // The icon is null when the steps above cleared it, for example for NoNavigation or a
            // hidden button.
            if (navigationIcon != null) {
                navigationIcon.setTint(color);
            }
        }

        // Overflow icon is black on dark-icon themes, white otherwise
        androidx.appcompat.widget.Toolbar overflowToolbar = this.binding.toolbar;
        int overflowColor = Intrinsics.areEqual(Boolean.valueOf(Flags.usesDarkIcons(topNavigationBarTheme)), trueValue) ? -16777216 : -1;
        Drawable overflowIcon = overflowToolbar.getOverflowIcon();
        if (overflowIcon != null) {
            ColorFilterUtil.applyTint(overflowIcon, overflowColor);
        }
        return Unit.INSTANCE;
    }
}
