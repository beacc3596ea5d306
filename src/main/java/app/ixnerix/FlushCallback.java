/*
 * Completion callback that ignores WebView's Boolean result, flushes the WebView cookie store to
 * persistent storage, then resumes the waiting continuation with Unit; RemoveSessionCookiesAction
 * uses it after removing session cookies.
 */
package app.ixnerix;

import android.webkit.ValueCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Flushes WebView cookies to disk and resumes the caller.
 */
public final class FlushCallback<T> implements ValueCallback<Boolean> {
    public final Continuation<Unit> continuation;

    @SuppressWarnings("unchecked")
    public FlushCallback(Continuation<? super Unit> continuation) {
        this.continuation = (Continuation<Unit>) continuation;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        WebViewCookieJar.getWebViewCookieManager().flush();
        Unit unit = Unit.INSTANCE;
        this.continuation.resumeWith(unit);
    }
}
