/*
 * Zero-argument supplier whose kind, fixed at construction, selects the object that invoke
 * returns. Kinds 0 to 12 each create or fetch one object: new empty LinkedHashSets, a RetryPolicy,
 * the auth store, fresh binders, helpers and a session store. Any other kind returns the app
 * SharedPreferences. Most kinds build a new object on each call, while kind 3 and the default
 * return what AuthPreferences gives.
 */
package app.api;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;

import activity.ActivityLifecycleMonitor;
import app.content.viewmodel.NavMenuItemBinder;
import app.content.viewmodel.NavigationMenuBinder;
import app.content.viewmodel.SplashViewModelBinder;
import app.content.viewmodel.WebViewContainerBinder;
import app.usermenu.UserMenuState;
import auth.AuthPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import tordelor.network.HttpRequestRunner;
import policy.RetryPolicy;
import session.SessionStore;

public final class ServiceFactory implements Function0 {

    /**
     * kind is not range-checked, so any value outside 0 to 12, including a negative one, falls
     * through to the preferences case.
     */
    public ServiceFactory(int kind) {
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
                // Each call builds a new RetryPolicy from fixed values: level MEDIUM, 500.0F and
                // an interval of 10000L.
                RetryPolicy.Level level = RetryPolicy.Level.MEDIUM;
                Long interval = 10000L;
                RetryPolicy options = new RetryPolicy(level, 500.0F, interval);
                return options;
            }
            case 3: {
                Object instance = AuthPreferences.getAuthStore();
                return instance;
            }
            case 4: {
                NavMenuItemBinder binder = new NavMenuItemBinder();
                return binder;
            }
            case 5: {
                UserMenuState state = new UserMenuState();
                return state;
            }
            case 6: {
                SplashViewModelBinder binder = new SplashViewModelBinder();
                return binder;
            }
            case 7: {
                WebViewContainerBinder binder = new WebViewContainerBinder();
                return binder;
            }
            case 8: {
                NavigationMenuBinder binder = new NavigationMenuBinder();
                return binder;
            }
            case 9: {
                HttpRequestRunner httpRequestRunner = new HttpRequestRunner();
                return httpRequestRunner;
            }
            case 10: {
                ActivityLifecycleMonitor monitor = new ActivityLifecycleMonitor();
                return monitor;
            }
            case 11: {
                Object stateFlow = fa.n1_2.a(Boolean.FALSE);
                return stateFlow;
            }
            case 12: {
                int limit = Defaults.limit;
                SessionStore sessionStore = new SessionStore();
                return sessionStore;
            }
        }
        // This is the default for every unmatched kind; a null from getAppPreferences throws here
        // instead of being returned.
        SharedPreferences preferences = AuthPreferences.getAppPreferences();
        Intrinsics.checkNotNullExpressionValue(preferences, "getAppPreferences(...)");
        return preferences;
    }

    /**
     * kind is chosen once in the constructor, so each invoke on one instance selects the same
     * case.
     */
    public final int kind;
}
