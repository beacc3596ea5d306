/*
 * Starts a biometric check for a sign-in and, through BiometricResultHandler, turns its outcome
 * into a login request, a choice dialog or a finishing step. The constructor keeps the caller's
 * activity, scope, url and two login callbacks, and builds biometricManager from a MultiStepTask
 * bound to this launcher. tryStartBiometric reads biometricManager with getValue() as a
 * BiometricAuthenticator. biometricDialog is the only field that changes after construction, and
 * the result handler replaces it.
 */
package app.login;

import android.content.Context;

import app.api.MultiStepTask;

import app.security.BiometricAuthenticator;

import app.security.UserSettings;

import ca.f0_2;

/**
 * Encapsulates launching and logging in via biometrics.
 */
public final class BiometricLauncher {
    public final h9.k_2 biometricManager;
    public final Context context;
    /**
     * Holds the choice dialog shown after a declined challenge, or null; BiometricResultHandler
     * dismisses and clears it before showing a new one.
     */
    public androidx.appcompat.app.d_2 biometricDialog;
    public final h.f_2 activity;
    public final f0_2 coroutineScope;
    public final String url;
    public final s9.l_2<String, h9.n_2> doLoginRequest;
    public final s9.l_2<String, h9.n_2> fallbackLoginRequest;

    @SuppressWarnings("unchecked")
    public BiometricLauncher(h.f_2 activity,
                             f0_2 coroutineScope,
                             String url,
                             s9.l_2<? super String, h9.n_2> doLoginRequest,
                             s9.l_2<? super String, h9.n_2> fallbackLoginRequest) {
        t9.k_2.e(activity, "activity");
        t9.k_2.e(coroutineScope, "coroutineScope");
        t9.k_2.e(url, "url");
        t9.k_2.e(doLoginRequest, "doLoginRequest");
        this.activity = activity;
        this.coroutineScope = coroutineScope;
        this.url = url;
        this.doLoginRequest = (s9.l_2<String, h9.n_2>) doLoginRequest;
        this.fallbackLoginRequest = (s9.l_2<String, h9.n_2>) fallbackLoginRequest;
        // Only the application context is kept, so the settings lookup in tryStartBiometric does
        // not hold on to the activity.
        Context applicationContext = activity.getApplicationContext();
        t9.k_2.d(applicationContext, "getApplicationContext(...)");
        context = applicationContext;
        biometricManager = h9.e_2.l(new MultiStepTask(this, 7));
    }

    /**
     * Returns true only when canAuthenticate accepts the settings read from context and
     * authenticate has been called. The outcome arrives later in a BiometricResultHandler that
     * holds the activity and url passed here, not the fields of the same names.
     */
    public final boolean tryStartBiometric(h.f_2 activity, String url) {
        UserSettings settings = h9.e_2.g(context);
        boolean started;
        if (((BiometricAuthenticator) biometricManager.getValue()).canAuthenticate(settings)) {
            ((BiometricAuthenticator) biometricManager.getValue()).authenticate(settings, activity, new BiometricResultHandler(this, activity, url));
            started = true;
        } else {
            started = false;
        }

        return started;
    }
}
