/*
 * Zero-argument supplier whose constructor-given kind selects what invoke returns. Kinds 0 and 1
 * give new LinkedHashSets, kind 2 the AppConfig singleton, and kinds 3 to 8 new binders, a
 * controller or a Timer. Kind 10 gives the app SharedPreferences, and kind 9 and any other kind
 * give Unit. ServiceFactory3's default case wraps a ServiceFactory2 of kind 10 in a
 * PreferenceStore.
 */
package app.api;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Timer;

import app.content.viewmodel.ContentBinder;
import app.content.viewmodel.MenuFooterViewModelBinder;
import app.content.viewmodel.WebViewScreenBinder;
import app.usermenu.UserMenuController;
import auth.AuthPreferences;
import config.AppConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import toolbar.ToolbarViewModelBinder;

public final class ServiceFactory2 implements Function0 {

    public ServiceFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0: {
                LinkedHashSet set = new LinkedHashSet();
                return set;
            }
            case 1: {
                LinkedHashSet set = new LinkedHashSet();
                return set;
            }
            case 2: {
                AppConfig appConfig = AppConfig.INSTANCE;
                return appConfig;
            }
            case 3: {
                ContentBinder contentBinder = new ContentBinder();
                return contentBinder;
            }
            case 4: {
                MenuFooterViewModelBinder binder = new MenuFooterViewModelBinder();
                return binder;
            }
            case 5: {
                UserMenuController controller = new UserMenuController();
                return controller;
            }
            case 6: {
                ToolbarViewModelBinder toolbarViewModelBinder = new ToolbarViewModelBinder();
                return toolbarViewModelBinder;
            }
            case 7: {
                WebViewScreenBinder binder = new WebViewScreenBinder();
                return binder;
            }
            case 8: {
                // Each call creates a new java.util.Timer, which starts its own background thread
                // when it is constructed, so every call adds one thread.
                Timer timer = new Timer();
                return timer;
            }
            case 9: {
                Unit unit = Unit.INSTANCE;
                return unit;
            }
            case 10: {
                // Throws if getAppPreferences returns null, so this kind never returns null.
                SharedPreferences preferences = AuthPreferences.getAppPreferences();
                Intrinsics.checkNotNullExpressionValue(preferences, "getAppPreferences(...)");
                return preferences;
            }
        }
        // Kinds outside 0 to 10 return Unit instead of failing.
        return Unit.INSTANCE;
    }

    public final int kind;
}
