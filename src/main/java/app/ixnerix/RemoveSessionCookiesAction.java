/*
 * Function0 that asks WebView to drop its session cookies and returns at once. The stored
 * continuation is resumed later by a FlushCallback, after WebView reports completion and its store
 * has been flushed.
 */
package app.ixnerix;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.jvm.functions.Function0;

public final class RemoveSessionCookiesAction implements Function0 {
    public final Continuation<Unit> continuation;

    public RemoveSessionCookiesAction(SafeContinuation continuation) {
        this.continuation = continuation;
    }

    @SuppressWarnings("unchecked")
    public RemoveSessionCookiesAction(Continuation<? super Unit> continuation) {
        this.continuation = (Continuation<Unit>) continuation;
    }

    @Override
    public final Object invoke() {
        WebViewCookieJar.getWebViewCookieManager().removeSessionCookies(new FlushCallback<>(this.continuation));
        return Unit.INSTANCE;
    }
}
