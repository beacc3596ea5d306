package di;

import android.app.Application;

import app.components.EntryPointDependenciesImpl;

/**
 * Holds the EntryPointDependenciesImpl of the running application, created on first use; every
 * screen and service reaches the app's objects through it. A process runs one application, so in
 * the app this is made once; a host that starts a fresh application (as Robolectric does for each
 * test) gets a graph of its own instead of one bound to a finished application's context.
 */
public final class EntryPoints {
    public static final EntryPoints instance = new EntryPoints();

    public EntryPointDependenciesImpl dependencies;

    public final synchronized EntryPointDependenciesImpl get(Application application) {
        if (this.dependencies == null || this.dependencies.context != application.getApplicationContext()) {
            this.dependencies = new EntryPointDependenciesImpl(application);
        }
        return this.dependencies;
    }
}
