package navigation;

/** A plugin's service that BaseActivity restarts on every onStart. */
public interface ServiceStarter {
    void start();
}
