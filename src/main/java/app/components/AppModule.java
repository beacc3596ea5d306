package app.components;

/**
 * The app's references that wait for an activity.
 */
public final class AppModule {
    private AppModule() {
    }

    /** ActivityLifecycleMonitor.getActivity, awaited by the stored-login cleanup. */
    public static class AwaitActivity extends EntryPointDependenciesImpl.ActivityRef {
        public AwaitActivity(int arity, Object receiver, Class owner, String name, String signature, int flags) {
            super(arity, receiver, owner, name, signature, flags);
        }
    }
}
