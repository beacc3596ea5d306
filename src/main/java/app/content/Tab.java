/*
 * Holds a page request in five final fields. Every constructor ends in the five-argument one,
 * which passes the link and stack manipulation to ContentRequest and null-checks the rest. The
 * mask constructor and the static copy pick defaults bit by bit before calling it, while the
 * instance copy swaps only the link and HTTP request. equals, hashCode and toString cover all five
 * fields, and parentUrl derives the parent link from the URL's parameters.
 */
package app.content;

import kgourl.KgoUrl;
import kotlin.jvm.internal.Intrinsics;
import tordelor.network.HttpRequestParams;

/**
 * A request for a web page: the link, the HTTP request that fetches it, how the stack takes it,
 * who listens for its updates and where it came from. The six-argument constructor and the
 * static copies take a mask whose bit i leaves the i-th property at its default (or, for a copy,
 * at the source's value), as the callers pass it.
 */
public final class Tab extends ContentRequest {
    public final KgoUrl kgoUrl;
    public final HttpRequestParams requestParams;
    public final ContentStackManipulation contentStackManipulation;
    /**
     * May be null, and is compared with equals, so two requests differing only in callback are
     * unequal.
     */
    public final Object callback;
    public final Origin origin;

    /** Where a request came from; menu requests pass filters that page-to-page requests do not. */
    public enum Origin {
        LINK,
        MENU
    }

    /**
     * A null kgoUrl, requestParams or origin throws here; contentStackManipulation and callback
     * may be null.
     */
    public Tab(KgoUrl kgoUrl, HttpRequestParams requestParams, ContentStackManipulation contentStackManipulation, Object callback, Origin origin) {
        super(kgoUrl, contentStackManipulation);
        Intrinsics.checkNotNullParameter(kgoUrl, "kgoUrl");
        Intrinsics.checkNotNullParameter(requestParams, "requestParams");
        Intrinsics.checkNotNullParameter(origin, "origin");
        this.kgoUrl = kgoUrl;
        this.requestParams = requestParams;
        this.contentStackManipulation = contentStackManipulation;
        this.callback = callback;
        this.origin = origin;
    }

    public Tab(KgoUrl kgoUrl, HttpRequestParams requestParams, ContentStackManipulation contentStackManipulation, Object callback) {
        this(kgoUrl, requestParams, contentStackManipulation, callback, Origin.LINK);
    }

    public Tab(KgoUrl kgoUrl, HttpRequestParams requestParams) {
        this(kgoUrl, requestParams, null, null, Origin.LINK);
    }

    /**
     * kgoUrl and requestParams have no default, so bits 1 and 2 change nothing here. Bit 4 nulls
     * the manipulation, bit 8 the callback, and bit 16 or a null origin gives LINK. Example: mask
     * 24 with origin MENU yields a null callback and origin LINK, keeping the manipulation.
     */
    public Tab(KgoUrl kgoUrl, HttpRequestParams requestParams, ContentStackManipulation contentStackManipulation, Object callback, Origin origin, int defaults) {
        this(kgoUrl, requestParams,
                (defaults & 4) != 0 ? null : contentStackManipulation,
                (defaults & 8) != 0 ? null : callback,
                ((defaults & 16) != 0 || origin == null) ? Origin.LINK : origin);
    }

    /**
     * A set bit keeps the source's value. For example, mask 3 keeps tab's link and HTTP request
     * and takes the given manipulation and callback. origin has no bit and always comes from tab.
     */
    public static Tab copy(Tab tab, KgoUrl kgoUrl, HttpRequestParams requestParams, ContentStackManipulation contentStackManipulation, Object callback, int defaults) {
        Intrinsics.checkNotNullParameter(tab, "<this>");
        return new Tab(
                (defaults & 1) != 0 ? tab.kgoUrl : kgoUrl,
                (defaults & 2) != 0 ? tab.requestParams : requestParams,
                (defaults & 4) != 0 ? tab.contentStackManipulation : contentStackManipulation,
                (defaults & 8) != 0 ? tab.callback : callback,
                tab.origin);
    }

    public static Tab copy$default(Tab tab, KgoUrl kgoUrl, HttpRequestParams requestParams, ContentStackManipulation contentStackManipulation, Object callback, int defaults) {
        return copy(tab, kgoUrl, requestParams, contentStackManipulation, callback, defaults);
    }

    /**
     * Replaces only the link and its HTTP request; manipulation, callback and origin carry over
     * from this.
     */
    public final Tab copy(KgoUrl kgoUrl, HttpRequestParams requestParams) {
        return new Tab(kgoUrl, requestParams, this.contentStackManipulation, this.callback, this.origin);
    }

    @Override
    public final KgoUrl getKgoUrl() {
        return this.kgoUrl;
    }

    public final HttpRequestParams getRequestParams() {
        return this.requestParams;
    }

    @Override
    public final ContentStackManipulation getContentStackManipulation() {
        return this.contentStackManipulation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Other ContentRequest kinds fail here, so a Tab never equals a non-Tab request with the
        // same link.
        if (!(other instanceof Tab)) {
            return false;
        }
        Tab tab = (Tab) other;
        return Intrinsics.areEqual(this.kgoUrl, tab.kgoUrl) && Intrinsics.areEqual(this.requestParams, tab.requestParams) && Intrinsics.areEqual(this.contentStackManipulation, tab.contentStackManipulation) && Intrinsics.areEqual(this.callback, tab.callback) && this.origin == tab.origin;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in equals' order with factor 31, nullable ones counting 0. kgoUrl and
        // requestParams need no guard because the constructor refuses null.
        int result = this.kgoUrl.hashCode() * 31 + this.requestParams.hashCode();
        result = result * 31 + (this.contentStackManipulation == null ? 0 : this.contentStackManipulation.hashCode());
        result = result * 31 + (this.callback == null ? 0 : this.callback.hashCode());
        return result * 31 + this.origin.hashCode();
    }

    @Override
    public final String toString() {
        return "Tab(kgoUrl=" + this.kgoUrl + ", requestParams=" + this.requestParams + ", contentStackManipulation=" + this.contentStackManipulation + ", callback=" + this.callback + ", origin=" + this.origin + ")";
    }

    /**
     * The page this request was opened from (`_kgourl_navigationparent`), or KgoUrl.NONE when it
     * names none (schemes).
     */
    public final KgoUrl parentUrl() {
        KgoUrl parent = kgourl.ApiConfig.create(kgoUrl.getParam("_kgourl_navigationparent"));
        // When create yields null, callers get KgoUrl.NONE, never null.
        return parent != null ? parent : KgoUrl.NONE;
    }
}
