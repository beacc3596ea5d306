/*
 * Turns the raw site-config JSON text into a SiteConfigResponse. It parses the text, checks it as
 * a "siteconfig" command, and builds a SiteTheme either from the response's theme object or, when
 * that object is absent, from resource values alone. In the themed branch, colors come from the
 * ApiSequencer's ResourceProvider, and those colors are passed as defaults to the SiteTheme color
 * readers together with the theme keys to read. After the theme, it reads the navbar image, the
 * navigation-group links as a map and two boolean flags from the same response node.
 */
package app.api;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import app.util.AppUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.pyxismobile.iUSF2.ui.activity.R;

import java.util.Map;

import json.JsonUtils;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.resources.ResourceProvider;
import theme.BrowserControlsConfig;
import theme.ContentStyle;
import theme.EdgeInsets;
import theme.MenuStyle;
import theme.NavMenuStyle;
import theme.TabBarConfig;
import theme.SiteTheme;
import theme.ToolbarConfig;

/**
 * Applied as a one-argument function to the site-config JSON text, it returns a SiteConfigResponse
 * and keeps no state between calls beyond the sequencer reference.
 */
public final class SiteConfigParser implements Function1 {
    /**
     * Source of the ResourceProvider that supplies every default color, integer and drawable used
     * below.
     */
    public final ApiSequencer apiSequencer;

    public SiteConfigParser(ApiSequencer apiSequencer) {
        this.apiSequencer = apiSequencer;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a String; anything else fails here with ClassCastException.
        String it = (String) o;
        ResourceProvider resourceProvider = this.apiSequencer.resourceProvider;
        JsonNode root = JsonUtils.parse(it);
        int stable = ApiCommandException.CODE;
        ApiCommandException.CommandValidator.checkCommand(root, "siteconfig");
        // JsonNode.get returns null for a missing field, so a payload without a response object
        // fails with NullPointerException on the next line.
        JsonNode response = root.get("response");
        JsonNode theme = response.get("theme");
        SiteTheme themeConfig;
        // Both branches build the same SiteTheme shape; only this one reads JSON, while the other
        // uses resource colors, null icon styles and a base font size of 16.
        if (theme != null) {
            // Both fallback arguments are 16, matching the size the no-theme branch passes to
            // SiteTheme.
            int baseFontSize = AppUtils.wholeNumber(theme.get("base_font_size"), 16, 16);
            int defaultBodyBackground = resourceProvider.getColor(R.color.bodyBackground);
            // findValue searches the whole theme subtree for the first body_background_color
            // field, unlike get, which looks only at direct children.
            int bodyBackground = SiteTheme.parseColor(theme.findValue("body_background_color"), defaultBodyBackground);
            int defaultNavbarBackground = resourceProvider.getColor(R.color.defaultNavbarBackgroundColor);
            int defaultNavbarText = resourceProvider.getColor(R.color.defaultNavmenuTextColor);
            int defaultNavbarSecondary = resourceProvider.getColor(R.color.defaultNavbarSecondaryColor);
            // Each color reader is handed the matching resource color as its default value, along
            // with the theme keys to read.
            int navbarBackground = SiteTheme.color(theme, defaultNavbarBackground, "navbar_background_color");
            int navbarText = SiteTheme.color(theme, defaultNavbarText, "navbar_text_color");
            int navbarSecondary = SiteTheme.color(theme, defaultNavbarSecondary, "navbar_secondary_color");
            String navbarIconStyleValue = JsonUtils.getString("navbar_icon_style", theme);
            String navbarIconStyle = navbarIconStyleValue == null ? null : navbarIconStyleValue;
            ToolbarConfig toolbarConfig = new ToolbarConfig(navbarBackground, navbarText, navbarSecondary, navbarIconStyle);
            int defaultTabBarBackground = resourceProvider.getColor(R.color.defaultTabBarBackgroundColor);
            int defaultTabBarBorder = resourceProvider.getColor(R.color.defaultTabBarTopBorderColor);
            int defaultTabBarSelectedItem = resourceProvider.getColor(R.color.defaultTabBarSelectedItemColor);
            int defaultTabBarUnselectedItem = resourceProvider.getColor(R.color.defaultTabBarUnselectedItemColor);
            int defaultTabBarBadgeBackground = resourceProvider.getColor(R.color.defaultTabBarBadgeBackgroundColor);
            int defaultTabBarBadgeText = resourceProvider.getColor(R.color.defaultTabBarBadgeTextColor);
            // The first four tab bar colors name two keys each, a tab_bar_* key and a focal or
            // nonfocal key; the two badge colors name one.
            int tabBarBackground = SiteTheme.color(theme, defaultTabBarBackground, "tab_bar_background_color", "nonfocal_background_color");
            int tabBarBorder = SiteTheme.color(theme, defaultTabBarBorder, "tab_bar_border_color", "focal_border_color");
            int tabBarSelectedItem = SiteTheme.color(theme, defaultTabBarSelectedItem, "tab_bar_item_selected_color", "nonfocal_link_color");
            int tabBarUnselectedItem = SiteTheme.color(theme, defaultTabBarUnselectedItem, "tab_bar_item_color", "nonfocal_secondary_text_color");
            int tabBarBadgeBackground = SiteTheme.color(theme, defaultTabBarBadgeBackground, "tab_bar_badge_background_color");
            int tabBarBadgeText = SiteTheme.color(theme, defaultTabBarBadgeText, "tab_bar_badge_text_color");
            TabBarConfig tabBarConfig = new TabBarConfig(tabBarBackground, tabBarBorder, tabBarSelectedItem, tabBarUnselectedItem, tabBarBadgeBackground, tabBarBadgeText);
            MenuStyle menuStyle = MenuStyle.Companion.fromJson(resourceProvider, theme, baseFontSize);
            int defaultNavMenuBackground = resourceProvider.getColor(R.color.defaultNavmenuBackgroundColor);
            // Unlike body_background_color, this key is read only as a direct child of theme.
            int navMenuBackground = SiteTheme.parseColor(theme.get("navmenu_list_background_color"), defaultNavMenuBackground);
            // Tint the navigation menu background with the themed list color.
            Drawable navMenuDrawable = resourceProvider.getNavMenuBackground();
            PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
            // MULTIPLY scales each channel of the drawable by the list color, so white areas show
            // exactly that color and darker areas stay darker; the drawable object itself is
            // changed before being stored in NavMenuStyle.
            navMenuDrawable.setColorFilter(new PorterDuffColorFilter(navMenuBackground, mode));
            int menuPadding = resourceProvider.getInteger(R.integer.menuPadding);
            // menuPadding from resources fills the first and third insets, and a fixed 4 fills the
            // second and fourth.
            EdgeInsets navMenuPadding = new EdgeInsets(menuPadding, 4, menuPadding, 4);
            EdgeInsets padding = menuStyle.padding;
            int primaryColor = menuStyle.primaryColor;
            int secondaryColor = menuStyle.secondaryColor;
            int tertiaryColor = menuStyle.tertiaryColor;
            int backgroundColor = menuStyle.backgroundColor;
            int borderColor = menuStyle.borderColor;
            int accentColor = menuStyle.accentColor;
            float textSize = menuStyle.textSize;
            float secondaryTextSize = menuStyle.secondaryTextSize;
            EdgeInsets headerPadding = menuStyle.headerPadding;
            EdgeInsets footerPadding = menuStyle.footerPadding;
            int highlightColor = menuStyle.highlightColor;
            // NavMenuStyle takes highlightColor last, after both paddings, while ContentStyle
            // below takes it before the text sizes; keep each argument order when adding fields.
            NavMenuStyle navMenuStyle = new NavMenuStyle(navMenuDrawable, navMenuPadding, padding, primaryColor, secondaryColor, tertiaryColor, backgroundColor, borderColor, accentColor, textSize, secondaryTextSize, headerPadding, footerPadding, highlightColor);
            // A second fromJson call with the same arguments feeds the content style, rather than
            // reusing menuStyle.
            MenuStyle contentMenuStyle = MenuStyle.Companion.fromJson(resourceProvider, theme, baseFontSize);
            EdgeInsets contentPadding = contentMenuStyle.padding;
            int contentPrimaryColor = contentMenuStyle.primaryColor;
            int contentSecondaryColor = contentMenuStyle.secondaryColor;
            int contentTertiaryColor = contentMenuStyle.tertiaryColor;
            int contentBackgroundColor = contentMenuStyle.backgroundColor;
            int contentBorderColor = contentMenuStyle.borderColor;
            int contentAccentColor = contentMenuStyle.accentColor;
            float contentTextSize = contentMenuStyle.textSize;
            float contentSecondaryTextSize = contentMenuStyle.secondaryTextSize;
            EdgeInsets contentHeaderPadding = contentMenuStyle.headerPadding;
            EdgeInsets contentFooterPadding = contentMenuStyle.footerPadding;
            int contentHighlightColor = contentMenuStyle.highlightColor;
            // Here highlightColor comes right after accentColor, ahead of the two text sizes.
            ContentStyle contentStyle = new ContentStyle(contentPadding, contentPrimaryColor, contentSecondaryColor, contentTertiaryColor, contentBackgroundColor, contentBorderColor, contentAccentColor, contentHighlightColor, contentTextSize, contentSecondaryTextSize, contentHeaderPadding, contentFooterPadding);
            int defaultBackButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlBackButtonColor);
            int defaultForwardButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlForwardButtonColor);
            int defaultExternalButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlExternalButtonColor);
            int defaultRefreshButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlRefreshButtonColor);
            int defaultBrowserBackground = resourceProvider.getColor(R.color.defaultNavbarBackgroundColor);
            // All four browser buttons read navbar_text_color, so the theme cannot color them
            // separately, and the background reads the same key as the toolbar background.
            int backButton = SiteTheme.color(theme, defaultBackButton, "navbar_text_color");
            int forwardButton = SiteTheme.color(theme, defaultForwardButton, "navbar_text_color");
            int externalButton = SiteTheme.color(theme, defaultExternalButton, "navbar_text_color");
            int refreshButton = SiteTheme.color(theme, defaultRefreshButton, "navbar_text_color");
            int browserBackground = SiteTheme.color(theme, defaultBrowserBackground, "navbar_background_color");
            // The icon style is read again from the same key the toolbar uses, so the toolbar and
            // the browser controls share one value.
            String browserIconStyleValue = JsonUtils.getString("navbar_icon_style", theme);
            String browserIconStyle = browserIconStyleValue == null ? null : browserIconStyleValue;
            BrowserControlsConfig browserControlsConfig = new BrowserControlsConfig(backButton, forwardButton, externalButton, refreshButton, browserBackground, browserIconStyle);
            themeConfig = new SiteTheme(bodyBackground, baseFontSize, toolbarConfig, tabBarConfig, navMenuStyle, contentStyle, browserControlsConfig);
        } else {
            // No theme in the site config: use the resource defaults.
            int bodyBackground = resourceProvider.getColor(R.color.bodyBackground);
            // These are the same color resources the themed branch passes as defaults.
            int navbarBackground = resourceProvider.getColor(R.color.defaultNavbarBackgroundColor);
            int navbarText = resourceProvider.getColor(R.color.defaultNavmenuTextColor);
            int navbarSecondary = resourceProvider.getColor(R.color.defaultNavbarSecondaryColor);
            // With no theme there is no icon style, so null is passed.
            ToolbarConfig toolbarConfig = new ToolbarConfig(navbarBackground, navbarText, navbarSecondary, null);
            int tabBarBackground = resourceProvider.getColor(R.color.defaultTabBarBackgroundColor);
            int tabBarBorder = resourceProvider.getColor(R.color.defaultTabBarTopBorderColor);
            int tabBarSelectedItem = resourceProvider.getColor(R.color.defaultTabBarSelectedItemColor);
            int tabBarUnselectedItem = resourceProvider.getColor(R.color.defaultTabBarUnselectedItemColor);
            int tabBarBadgeBackground = resourceProvider.getColor(R.color.defaultTabBarBadgeBackgroundColor);
            int tabBarBadgeText = resourceProvider.getColor(R.color.defaultTabBarBadgeTextColor);
            TabBarConfig tabBarConfig = new TabBarConfig(tabBarBackground, tabBarBorder, tabBarSelectedItem, tabBarUnselectedItem, tabBarBadgeBackground, tabBarBadgeText);
            // Here the nav menu style comes whole from NavMenuStyle defaults, instead of being
            // assembled from a tinted drawable, menuPadding insets and MenuStyle fields as in the
            // themed branch.
            NavMenuStyle navMenuStyle = NavMenuStyle.Companion.defaults(resourceProvider);
            // 16 matches the base size stored in the SiteTheme below.
            MenuStyle menuStyle = MenuStyle.Companion.defaults(resourceProvider, 16);
            EdgeInsets padding = menuStyle.padding;
            int primaryColor = menuStyle.primaryColor;
            int secondaryColor = menuStyle.secondaryColor;
            int tertiaryColor = menuStyle.tertiaryColor;
            int backgroundColor = menuStyle.backgroundColor;
            int borderColor = menuStyle.borderColor;
            int accentColor = menuStyle.accentColor;
            float textSize = menuStyle.textSize;
            float secondaryTextSize = menuStyle.secondaryTextSize;
            EdgeInsets headerPadding = menuStyle.headerPadding;
            EdgeInsets footerPadding = menuStyle.footerPadding;
            int highlightColor = menuStyle.highlightColor;
            // Same ContentStyle argument order as in the themed branch.
            ContentStyle contentStyle = new ContentStyle(padding, primaryColor, secondaryColor, tertiaryColor, backgroundColor, borderColor, accentColor, highlightColor, textSize, secondaryTextSize, headerPadding, footerPadding);
            int backButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlBackButtonColor);
            int forwardButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlForwardButtonColor);
            int externalButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlExternalButtonColor);
            int refreshButton = resourceProvider.getColor(R.color.defaultInternalBrowserControlRefreshButtonColor);
            int browserBackground = resourceProvider.getColor(R.color.defaultNavbarBackgroundColor);
            BrowserControlsConfig browserControlsConfig = new BrowserControlsConfig(backButton, forwardButton, externalButton, refreshButton, browserBackground, null);
            themeConfig = new SiteTheme(bodyBackground, 16, toolbarConfig, tabBarConfig, navMenuStyle, contentStyle, browserControlsConfig);
        }
        // The remaining fields are read from response, not theme, and are read the same way
        // whichever branch built the theme.
        String navbarImage = JsonUtils.getString("navbarImage", response);
        JsonNode navigationGroupLinks = response.get("navigationGroupLinks");
        // mapEach turns each navigation-group link into a key/value pair via NodeMappers(5), and
        // toMap keeps insertion order, with the last pair winning on a duplicate key.
        Map navigationGroups = MapsKt.toMap((Iterable) JsonUtils.mapEach(navigationGroupLinks, new NodeMappers(5)));
        Boolean siteHomeHasNavigationBarValue = JsonUtils.getBoolean("siteHomeHasNavigationBar", response);
        // A missing or null flag becomes false.
        boolean siteHomeHasNavigationBar = siteHomeHasNavigationBarValue != null ? siteHomeHasNavigationBarValue.booleanValue() : false;
        // Only an explicit true counts; null and false both give false, the same outcome as the
        // flag above reached a different way.
        boolean showTestTargetIndicator = Intrinsics.areEqual(JsonUtils.getBoolean("showTestTargetIndicator", response), Boolean.TRUE);
        return new SiteConfigResponse(themeConfig, navbarImage, navigationGroups, siteHomeHasNavigationBar, showTestTargetIndicator);
    }
}
