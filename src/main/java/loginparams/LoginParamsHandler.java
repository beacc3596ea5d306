package loginparams;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Takes the params of a log-in to LoginActivity, which keeps the returned session and opens the
 * app again.
 */
public final class LoginParamsHandler {
    public static final String EXTRA_LOGIN_URL = "_kgologin_url";
    public static final String EXTRA_LOGIN_REFERRER = "_kgologin_referrer";
    public static final String LOGIN_ACTIVITY = "welbemex.tordelor.activity.LoginActivity";

    public final Context context;

    public LoginParamsHandler(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context.getApplicationContext();
    }

    public final void handleLoginParams(LoginParams loginParams) {
        Intrinsics.checkNotNullParameter(loginParams, "loginParams");
        Timber.d("login params for " + loginParams.loginReferrer);
        // Named, not referenced: LoginActivity reaches back into the app's wiring.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        // Started from the application context, outside any activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Always set, so LoginActivity finds extras even for a callback without parameters.
        intent.putExtra(EXTRA_LOGIN_REFERRER, loginParams.loginReferrer);
        for (Map.Entry<String, String> entry : loginParams.toMap().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        context.startActivity(intent);
    }
}
