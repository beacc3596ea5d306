package bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page callbacks that wait on a native dialog, under the id the dialog is given as its
 * "javaScriptWebBridgeRegistryId" argument. The dialog removes its entry when it is dismissed.
 */
public final class CallbackRegistry {
    public static final Map<String, Callback> callbacks = new ConcurrentHashMap<>();

    private CallbackRegistry() {
    }
}
