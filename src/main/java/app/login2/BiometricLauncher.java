package app.login2;

import android.content.Context;

import app.api.MultiStepTask;

import app.security.BiometricAuthenticator;

import app.security.UserSettings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

/**
 * Encapsulates launching and logging in via biometrics.
 */
public final class BiometricLauncher {
    public final Lazy biometricManager;
    public final Context context;
    public AlertDialog biometricDialog;
    public final AppCompatActivity activity;
    public final CoroutineScope coroutineScope;
    public final String url;
    public final Function1<String, Unit> doLoginRequest;
    public final Function1<String, Unit> fallbackLoginRequest;

    @SuppressWarnings("unchecked")
    public BiometricLauncher(AppCompatActivity activity,
                             CoroutineScope coroutineScope,
                             String url,
                             Function1<? super String, Unit> doLoginRequest,
                             Function1<? super String, Unit> fallbackLoginRequest) {
        // fallbackLoginRequest is the only argument stored without a null check.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(doLoginRequest, "doLoginRequest");
        this.activity = activity;
        this.coroutineScope = coroutineScope;
        this.url = url;
        this.doLoginRequest = (Function1<String, Unit>) doLoginRequest;
        this.fallbackLoginRequest = (Function1<String, Unit>) fallbackLoginRequest;
        // Settings are read through the application context rather than the activity passed in.
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        context = applicationContext;
        biometricManager = LazyKt.lazy(new MultiStepTask(this, 7));
    }

    /**
     * Returns true only when the authenticator can authenticate with the current user settings;
     * the outcome arrives later in a BiometricResultHandler bound to this activity and url. False
     * means no prompt was shown.
     */
    public final boolean tryStartBiometric(AppCompatActivity activity, String url) {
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
