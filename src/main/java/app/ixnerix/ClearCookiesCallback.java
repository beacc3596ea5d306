/*
 * Completion callback for WebView's cookie removal: whatever Boolean WebView reports, it flushes
 * the WebView store, empties and saves the persisted cookie items, then resumes the suspended
 * caller with Unit.
 */
package app.ixnerix;

import android.webkit.ValueCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * After WebView cookies are removed, also clears the persisted copy and resumes the caller.
 */
public final class ClearCookiesCallback<T> implements ValueCallback<Boolean> {
    public final Continuation<Unit> continuation;

    @SuppressWarnings("unchecked")
    public ClearCookiesCallback(Continuation<? super Unit> continuation) {
        this.continuation = (Continuation<Unit>) continuation;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        WebViewCookieJar.getWebViewCookieManager().flush();
        PersistentCookieStore store = WebViewCookieJar.store;
        // Locks the same monitor that PersistentCookieStore.addItem holds, so an add cannot
        // interleave with this clear and save.
        synchronized (store) {
            store.repository.items.clear();
            store.save();
        }
        this.continuation.resumeWith(Unit.INSTANCE);
    }
}
