/*
 * Zero-argument supplier whose constructor-given kind selects what invoke returns. Kinds 0 and 1
 * give new LinkedHashSets and kind 2 a processed app key. Kinds 3 to 7 and 9 give fresh binders
 * and helpers, kind 8 a security-settings Intent, and any other kind a new PreferenceStore. Each
 * call builds a new object, except kind 2, which reads the key from AuthPreferences.
 */
package app.api;

import android.content.Intent;

import java.util.LinkedHashSet;

import app.content.viewmodel.SearchViewBinder;
import app.content.viewmodel.ContentViewModelBinder;
import app.modal.ModalDependenciesRegistry;
import app.usermenu.UserMenuSearchBinder;
import auth.AuthPreferences;
import kotlin.jvm.functions.Function0;
import security.SecurityHelper;
import ui.ActivityHelper;

public final class ServiceFactory3 implements Function0 {

    public ServiceFactory3(int kind) {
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
                String rawKey = AuthPreferences.getAppKey();
                // Removes every underscore, so "ab_cd_ef" becomes "abcdef"; a null key stays null,
                // so callers of kind 2 must handle null.
                String appKey = rawKey != null ? rawKey.replace("_", "") : null;
                return appKey;
            }
            case 3: {
                SearchViewBinder binder = new SearchViewBinder();
                return binder;
            }
            case 4: {
                UserMenuSearchBinder binder = new UserMenuSearchBinder();
                return binder;
            }
            case 5: {
                SecurityHelper securityHelper = new SecurityHelper();
                return securityHelper;
            }
            case 6: {
                ContentViewModelBinder siteThemeBinder = new ContentViewModelBinder();
                return siteThemeBinder;
            }
            case 7: {
                ActivityHelper activityHelper = new ActivityHelper();
                return activityHelper;
            }
            case 8: {
                // Builds an Intent with the platform action for the security settings screen; the
                // Intent is only built here, not started.
                Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
                return intent;
            }
            case 9: {
                ModalDependenciesRegistry registry = new ModalDependenciesRegistry();
                return registry;
            }
        }
        // The store gets a ServiceFactory2 of kind 10, which supplies the app SharedPreferences
        // when it is invoked.
        PreferenceStore preferenceStore = new PreferenceStore(new ServiceFactory2(10));
        return preferenceStore;
    }

    public final int kind;
}
