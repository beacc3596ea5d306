package components;

import android.app.Application;

import app.components.EntryPointDependenciesImpl;
import di.EntryPoints;

/**
 * The application's ScreenComponents, for screens such as dialogs that have no view model of
 * their own to keep them.
 */
public final class ScreenComponentsProvider {
    public static final EntryPointDependenciesImpl get(Application application) {
        return EntryPoints.instance.get(application);
    }
}
