/*
 * OkHttp cookie jar that uses the WebView CookieManager as its live store. Cookies saved from a
 * response go into WebView and are mirrored into a PersistentCookieStore as Set-Cookie strings
 * keyed by domain plus path and by name. Cookies for a request are read back by parsing WebView's
 * Cookie header string. Static initialisation builds the persisted store from the global
 * preferences and installs a java.net CookieHandler that reads the same WebView store. Clearing
 * and removal run asynchronously and resume suspended callers through callback objects.
 */
package app.ixnerix;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import auth.AuthPreferences;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar backed by the WebView cookie store, with a persisted copy of every saved cookie.
 */
public final class WebViewCookieJar implements CookieJar {
    /**
     * Shared singleton whose monitor guards loadForRequest, saveFromResponse, removeCookies and
     * storeCookies; CookieSyncKt also locks on it.
     */
    public static final WebViewCookieJar INSTANCE = new WebViewCookieJar();
    /**
     * Persisted mirror of saved cookies, set once in the static block and locked directly by
     * ClearCookiesCallback and groupCookiesByUrl.
     */
    public static final PersistentCookieStore store;

    /**
     * Suspends until WebView's cookies and the persisted copy are cleared. The removal is posted
     * to the current thread's looper, or to the main looper if the thread has none, and
     * ClearCookiesCallback resumes the continuation afterwards.
     */
    public static Object clearAllCookies(Continuation<? super Unit> continuation) {
        SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(continuation));
        Function0 removeAll = new Function0() {
            @Override
            public Object invoke() {
                getWebViewCookieManager().removeAllCookies(new ClearCookiesCallback<>(safeContinuation));
                return Unit.INSTANCE;
            }
        };
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        handler.post(() -> removeAll.invoke());
        // COROUTINE_SUSPENDED means the callback has not run yet, so the caller stays suspended;
        // an earlier resume yields Unit.
        Object result = safeContinuation.getOrThrow();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static CookieManager getWebViewCookieManager() {
        android.webkit.CookieManager instance = android.webkit.CookieManager.getInstance();
        return instance;
    }

    /**
     * For each url, rebuilds the cookies that WebView currently holds from their persisted Set-Cookie headers.
     */
    public static LinkedHashMap groupCookiesByUrl(HashSet hashSet) {
        // Capacity is at least 16. For example, three urls give mapCapacity(3) = 5, which is
        // raised to 16.
        int minCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(hashSet, 10));
        if (minCapacity < 16) {
            minCapacity = 16;
        }
        LinkedHashMap groupedCookies = new LinkedHashMap(minCapacity);
        Iterator urls = hashSet.iterator();
        while (urls.hasNext()) {
            Object key = urls.next();
            // First pass: what WebView holds for each url. Cookies parsed from WebView's header
            // string carry only name and value, so the second pass swaps in the full persisted
            // Set-Cookie header.
            groupedCookies.put(key, INSTANCE.loadForRequest((HttpUrl) key));
        }
        LinkedHashMap resultMap = new LinkedHashMap(MapsKt.mapCapacity(groupedCookies.size()));
        for (Map.Entry entry : (Set<Map.Entry>) groupedCookies.entrySet()) {
            Object key = entry.getKey();
            HttpUrl url = (HttpUrl) entry.getKey();
            ArrayList result = new ArrayList();
            for (Cookie cookie : (List<Cookie>) entry.getValue()) {
                PersistentCookieStore store2 = store;
                String name = cookie.name();
                CookieItem item;
                synchronized (store2) {
                    CookieItemData repository = store2.repository;
                    synchronized (repository.items) {
                        // Looks up the persisted item by url and cookie name under both the store
                        // lock and the item-set lock. A cookie that WebView holds but the store
                        // lacks is left out of the result.
                        item = CookieItemData.Companion.findCookie(repository.items, url, name);
                    }
                }
                Cookie restored;
                if (item != null) {
                    // Cookie.parse returns null for a header OkHttp rejects for this url, such as
                    // one whose domain does not match, and that cookie is left out too.
                    restored = Cookie.parse(url, item.setCookieHeader);
                } else {
                    restored = null;
                }
                if (restored != null) {
                    result.add(restored);
                }
            }
            resultMap.put(key, result);
        }
        return resultMap;
    }

    @Override
    public final synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List cookies;
        String cookieString;
        // getCookie returns null when WebView holds nothing for the url, which gives an empty
        // list.
        cookieString = getWebViewCookieManager().getCookie(url.toString());
        if (cookieString != null) {
            // WebView gives a string like a=1; b=2. Each piece between semicolons goes to
            // Cookie.parse as a Set-Cookie string for this url, and pieces it cannot parse are
            // skipped.
            Iterable parts = (Iterable) StringsKt.split(cookieString, new String[]{";"}, false, 0);
            ArrayList parsed = new ArrayList();
            cookies = parsed;
            for (Object part : parts) {
                Cookie cookie = Cookie.parse(url, (String) part);
                if (cookie != null) {
                    parsed.add(cookie);
                }
            }
        } else {
            cookies = EmptyList.INSTANCE;
        }
        return cookies;
    }

    @Override
    public final synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        storeCookies(url, cookies);
        // Flushing after every response moves the new cookies from WebView's memory store to disk.
        getWebViewCookieManager().flush();
    }

    public final synchronized void removeCookies(HashSet hashSet, final ResumeAction resumeAction) {
        // Rebuilds each url's cookies from the persisted headers of the cookies WebView holds now;
        // the pairs built below go to ClearAllExceptAction together with resumeAction.
        LinkedHashMap grouped = groupCookiesByUrl(hashSet);
        ArrayList pairs = new ArrayList(grouped.size());
        Iterable<Map.Entry<HttpUrl, List<Cookie>>> iterable = grouped.entrySet();
        Iterator<Map.Entry<HttpUrl, List<Cookie>>> itr = iterable.iterator();
        while (itr.hasNext()) {
            Map.Entry<HttpUrl, List<Cookie>> entry = itr.next();
            HttpUrl url = entry.getKey();
            Iterable<Cookie> cookies = entry.getValue();
            ArrayList cookiesToKeep = new ArrayList();
            Iterator<Cookie> cookiesItr = cookies.iterator();
            while (cookiesItr.hasNext()) {
                Cookie cookie = cookiesItr.next();
                if (Boolean.TRUE.booleanValue()) {
                    cookiesToKeep.add(cookie);
                }
            }
            pairs.add(new Pair<>(url, cookiesToKeep));
        }
        // Launched on GlobalScope, so this method returns, and releases the jar lock, before that
        // work runs. Callers wait on resumeAction, not on this return.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ClearAllExceptAction(pairs, resumeAction).invoke(continuation));
    }

    public final synchronized void storeCookies(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // Passes the full Set-Cookie form from Cookie.toString, so attributes such as path and
            // expiry reach WebView, not just name and value.
            getWebViewCookieManager().setCookie(url.toString(), cookie.toString());
            PersistentCookieStore store = WebViewCookieJar.store;
            // Key is domain plus path, e.g. example.com and / give example.com/. Together with the
            // name it identifies an item, so a later cookie with the same key replaces the stored
            // header.
            String domainAndPath = cookie.domain() + cookie.path();
            String setCookieHeader = cookie.toString();
            String name = cookie.name();
            store.addItem(new CookieItem(domainAndPath, name, setCookieHeader));
        }
    }

    static {
        // Runs on first use of the class. The store reads its persisted items once, in its
        // constructor, and the default CookieHandler for java.net connections is replaced with one
        // that reads WebView cookies.
        store = new PersistentCookieStore(AuthPreferences::getGlobalPreferences);
        CookieHandler.setDefault(new WebViewCookieManager(getWebViewCookieManager()));
    }
}
