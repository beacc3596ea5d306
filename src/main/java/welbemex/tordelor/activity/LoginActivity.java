/*
 * Handles the return from sign-in. Its onResume turns every extra of the current intent into a
 * string map and builds a LoginSession from that map and the router settings. If the session store
 * accepts the session, it is stored and a biometric opt-in is offered. The map is then passed to
 * onLoginReturned, and ModuleActivity is opened before this screen closes. onNewIntent merges
 * newer extras into the held intent, so that the following resume reads them.
 */
package welbemex.tordelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pyxismobile.iUSF2.ui.activity.R;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Set;

import timber.log.Timber;

import activity.BaseActivity;
import activity.LoginCapable;

import api.ApiSettings;

import auth.AuthHelper;

import app.components.EntryPointDependenciesImpl;
import di.EntryPoints;

import welbemex.tordelor.application.TordelorApplication;

import session.LoginSession;
import session.SessionStore;

public class LoginActivity extends BaseActivity implements LoginCapable {

    public static final int defaultResult = Activity.RESULT_CANCELED;
    /**
     * Resolved once, when the activity object is created, from the application singleton rather
     * than from getApplication().
     */
    public final EntryPointDependenciesImpl sessionProvider = EntryPoints.instance.get(TordelorApplication.instance);
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            // Extras from the new intent overwrite same-named keys in the original intent and
            // leave the other keys as they were.
            getIntent().putExtras(intentExtras);
        }
        Timber.d("new intent");
    }

    @Override
    public final void onResume() {
        // The session is refreshed before the parent's resume logic runs.
        AuthHelper.refreshSession();
        super.onResume();
        Timber.d("resume login activity");
        if (findViewById(R.id.loginLoader) != null) {
            findViewById((R.id.loginLoader)).setVisibility(View.VISIBLE);
        }
        Bundle bundle = this.getIntent().getExtras();
        ApiSettings settings = sessionProvider.getRouter();
        // copy the extras into a map of their string values
        Set<String> keys = bundle.keySet();
        // The map is sized from the key count with a minimum of 16. For example, 20 keys give 20 /
        // 0.75 + 1 = 27.67, truncated to 27, while 3 keys give 5, which is raised to 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keys, 10));
        LinkedHashMap<String, String> extrasMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (String key : keys) {
            Object value = bundle.get(key);
            // A null extra stays null in the map; any other value is stored as its toString form.
            extrasMap.put(key, value != null ? value.toString() : null);
        }
        LoginSession session = LoginSession.Factory.create(extrasMap, settings);
        SessionStore store = ((EntryPointDependenciesImpl) EntryPoints.instance.get((TordelorApplication)getApplication())).getSessionStore();
        // A session the store rejects is neither stored nor offered for biometric opt-in, but
        // onLoginReturned still receives the extras.
        if (store.canStore(session)) {
            store.store(session);
            sessionProvider.offerBiometricOptIn(session);
        }
        app.components.LoginSessionsKt.onLoginReturned(sessionProvider, extrasMap.get(loginparams.LoginParamsHandler.EXTRA_LOGIN_URL), extrasMap);
        // Every resume ends here, by opening the module screen and closing this one.
        Intent intent = new Intent(this, ModuleActivity.class);
        startActivity(intent);
        this.finish();
    }
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
