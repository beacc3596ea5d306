/*
 * Suspends the caller while the configured server's origin is passed to
 * WebViewCookieJar.removeCookies on a GlobalScope coroutine, and resumes when that call's
 * ResumeAction is invoked. The base url is cut down to scheme and host first. Any failure to read
 * or parse it makes the call return Unit at once, with no removal.
 */
package app.ixnerix;

import config.ServerSettings;

import java.util.HashSet;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import okhttp3.HttpUrl;

public final class CookieSyncKt {

    /**
     * Runs the cookie jar's stored-cookie handling for the server's base url (scheme and host only)
     * and suspends until it has finished.
     */
    public static final Object removeStoredCookies(Continuation<? super Unit> continuation) {
        HttpUrl urlToCheck;
        // Any exception is swallowed and treated as no url, including a null base url from
        // requireNonNull or an unparsable one from HttpUrl.get.
        try {
            String base = ServerSettings.getBaseUrl();
            Objects.requireNonNull(base);
            HttpUrl parsedBase = HttpUrl.get(base);
            String scheme = parsedBase.scheme();
            String host = parsedBase.host();
            HttpUrl.Builder builder = new HttpUrl.Builder();
            builder.scheme(scheme);
            builder.host(host);
            urlToCheck = builder.build();
        } catch (Throwable th) {
            urlToCheck = null;
        }
        if (urlToCheck != null) {
            // SafeContinuation allows the ResumeAction to fire before or after getOrThrow below,
            // and intercepted makes the resume dispatch through the caller's dispatcher.
            SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
            WebViewCookieJar webViewCookieJar = WebViewCookieJar.INSTANCE;
            final HttpUrl url = urlToCheck;
            Function0 syncAction = new Function0() {
                @Override
                public Object invoke() {
                    WebViewCookieJar cookieJar = WebViewCookieJar.INSTANCE;
                    ResumeAction resumeAction = new ResumeAction(safeContinuation);
                    synchronized (cookieJar) {
                        HashSet hashSet = new HashSet(1);
                        hashSet.add(url);
                        cookieJar.removeCookies(hashSet, resumeAction);
                    }
                    return Unit.INSTANCE;
                }
            };
            synchronized (webViewCookieJar) {
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InvokeFunctionAction(syncAction, null));
            }
            // COROUTINE_SUSPENDED means the resume has not happened yet, so the caller stays
            // suspended. Otherwise the result is already in and the method falls through to Unit.
            Object result = safeContinuation.getOrThrow();
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
