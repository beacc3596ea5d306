package app.webrequest;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

/**
 * The JavaScript interface through which a page tells the app about the requests its scripts make
 * (a form POST, a JavaScript navigation), so the app can replay them with their body, content type
 * and parent page when the request reaches it as a plain URL.
 */
public final class WebRequestBridge {
    public final Listener listener;

    public WebRequestBridge(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /** The page navigates to url by script. */
    @JavascriptInterface
    public final void navigation(String url) {
        listener.onNavigation(url);
    }

    /** The page sends a request: method GET or POST, the body as JSON for a POST. */
    @JavascriptInterface
    public final void request(String method, String url, String contentType, String json, boolean containsFile) {
        listener.onRequest(new Request(method, contentType, json, url, containsFile));
    }

    /** Any other page event, by name. */
    @JavascriptInterface
    public final void event(String name) {
        listener.onEvent(new Event(name));
    }

    public interface Listener {
        void onNavigation(String url);

        void onEvent(Event event);

        void onRequest(Request request);
    }

    public static final class Event {
        public final String name;

        public Event(String name) {
            this.name = name;
        }
    }

    public static final class Request {
        public final String method;
        public final String contentType;
        public final String json;
        public final String url;
        public final boolean containsFile;

        public Request(String method, String contentType, String json, String url, boolean containsFile) {
            this.method = method;
            this.contentType = contentType;
            this.json = json;
            this.url = url;
            this.containsFile = containsFile;
        }
    }
}
