/*
 * Zero-argument supplier whose constructor-given kind selects what invoke returns. Kind 0 gives a
 * new LinkedHashSet, and kinds 1 to 5 and 7 give new binders or state models. Kind 6 and any other
 * kind return the global SharedPreferences. Each call creates a new object, except that the
 * preferences come from AuthPreferences.
 */
package app.api;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;

import app.content.ConnectivityMessageViewModelBinder;
import app.content.viewmodel.BrowserControlStateModel;
import app.content.viewmodel.InternalBrowserControlBinder;
import app.content.viewmodel.SectionHeaderViewModelBinder;
import app.content.viewmodel.TabbedContentBinder;
import app.usermenu.UserMenuBinder;
import app.ixnerix.WebViewCookieJar;
import auth.AuthPreferences;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceFactory4 implements Function0 {

    /**
     * kind is not checked, so negative values also reach the default case.
     */
    public ServiceFactory4(int kind) {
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
                SectionHeaderViewModelBinder binder = new SectionHeaderViewModelBinder();
                return binder;
            }
            case 2: {
                UserMenuBinder binder = new UserMenuBinder();
                return binder;
            }
            case 3: {
                ConnectivityMessageViewModelBinder binder = new ConnectivityMessageViewModelBinder();
                return binder;
            }
            case 4: {
                TabbedContentBinder tabbedContentBinder = new TabbedContentBinder();
                return tabbedContentBinder;
            }
            case 5: {
                InternalBrowserControlBinder binder = new InternalBrowserControlBinder();
                return binder;
            }
            case 6: {
                WebViewCookieJar cookieJar = WebViewCookieJar.INSTANCE;
                // These are the same global preferences as in the default case, checked for null
                // before they are returned.
                SharedPreferences preferences = AuthPreferences.getGlobalPreferences();
                Intrinsics.checkNotNullExpressionValue(preferences, "getGlobalPreferences(...)");
                return preferences;
            }
            case 7: {
                BrowserControlStateModel browserControlStateModel = new BrowserControlStateModel();
                return browserControlStateModel;
            }
        }
        // Any kind outside 0 to 7 lands here; a null from getGlobalPreferences throws instead of
        // being returned.
        SharedPreferences preferences = AuthPreferences.getGlobalPreferences();
        Intrinsics.checkNotNullExpressionValue(preferences, "getGlobalPreferences(...)");
        return preferences;
    }

    /**
     * kind is set once by the constructor and never changed, so one instance always returns the
     * same kind of object.
     */
    public final int kind;

}
