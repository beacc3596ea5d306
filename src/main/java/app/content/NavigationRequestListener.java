/*
 * A web request listener that records facts about the latest navigation and requests: the resolved
 * navigation URL, whether a GET was seen, and, for POST requests, the body details and a
 * navigation parent URL read from the JSON body. Its fields are public and mutable, and each
 * callback overwrites only the fields it concerns. PostRequestInfo is an immutable value that
 * holds the URL, body, content type and file flag of one POST.
 */
package app.content;

import json.JsonUtils;
import kgourl.ApiConfig;
import kgourl.KgoUrl;
import app.webrequest.WebRequestBridge;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationRequestListener implements WebRequestBridge.Listener {
    public boolean isGet;
    public boolean isLoading;
    /**
     * Read from the "_kgourl_navigationparent" key of a POST body; null when the body was null.
     */
    public String navigationParentUrl;
    public String navigationUrl;
    public PostRequestInfo postRequestInfo;

    @Override
    public final void onNavigation(String navigatedUrl) {
        // navigationUrl is replaced on every call. It becomes the resolved URL string when both
        // blankToNull and ApiConfig.settingsFor give a value, and null otherwise, which drops any
        // earlier URL.
        String url = (String) app.util.AppUtils.blankToNull(navigatedUrl);
        String element = null;
        if (url != null) {
            KgoUrl settings = ApiConfig.settingsFor(url);
            if (settings != null) {
                element = settings.toUrlString();
            }
        }
        this.navigationUrl = element;
    }

    @Override
    public final void onEvent(WebRequestBridge.Event event) {
    }

    @Override
    public final void onRequest(WebRequestBridge.Request request) {
        String method = request.method;
        if (Intrinsics.areEqual(method, "GET")) {
            // isGet is only ever set to true here, so once a GET is seen it stays true for this
            // listener.
            this.isGet = true;
        } else if (Intrinsics.areEqual(method, "POST")) {
            String contentType = request.contentType;
            if (contentType == null) {
                // A request without a content type is treated as form-encoded.
                contentType = "application/x-www-form-urlencoded";
            }
            String body = request.json;
            String url = request.url;
            // A POST that is missing either its URL or its body leaves any earlier postRequestInfo
            // untouched.
            if (url != null && body != null) {
                this.postRequestInfo = new PostRequestInfo(url, body, contentType, request.containsFile);
            }
            // Unlike postRequestInfo, the parent URL is overwritten on every POST, including with
            // null.
            this.navigationParentUrl = body != null ? JsonUtils.getString("_kgourl_navigationparent", JsonUtils.parse(body)) : null;
        }
    }

    /**
     * A value class compared field by field, including the file flag.
     */
    public static final class PostRequestInfo {
        public final String contentType;
        public final String json;
        public final boolean containsFile;
        public final String url;

        public PostRequestInfo(String url, String json, String contentType, boolean containsFile) {
            this.url = url;
            this.json = json;
            this.contentType = contentType;
            this.containsFile = containsFile;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof PostRequestInfo)) {
                return false;
            }
            PostRequestInfo postRequestInfo = (PostRequestInfo) obj;
            if (!Intrinsics.areEqual(this.url, postRequestInfo.url)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.json, postRequestInfo.json)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.contentType, postRequestInfo.contentType)) {
                return false;
            }
            if (this.containsFile == postRequestInfo.containsFile) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // url, json and contentType are dereferenced here, so hashing requires them to be
            // non-null. Each running hash is multiplied by 31 before the next field is added, and
            // the boolean's hash is added last.
            return Boolean.hashCode(this.containsFile) + ((((this.url.hashCode() * 31) + this.json.hashCode()) * 31) + this.contentType.hashCode()) * 31;
        }

        @Override
        public final String toString() {
            return "PostRequestInfo(url=" + this.url + ", json=" + this.json + ", contentType=" + this.contentType
                    + ", isContainsFile=" + this.containsFile + ")";
        }
    }
}
