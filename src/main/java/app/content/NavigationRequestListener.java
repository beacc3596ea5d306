package app.content;

import json.JsonUtils;
import kgourl.ApiConfig;
import kgourl.KgoUrl;
import app.webrequest.WebRequestBridge;
import kotlin.jvm.internal.Intrinsics;

public final class NavigationRequestListener implements WebRequestBridge.Listener {
    public boolean isGet;
    public boolean isLoading;
    public String navigationParentUrl;
    public String navigationUrl;
    public PostRequestInfo postRequestInfo;

    @Override
    public final void onNavigation(String str) {
        String url = (String) app.util.AppUtils.blankToNull(str);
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
        String str = request.method;
        if (Intrinsics.areEqual(str, "GET")) {
            this.isGet = true;
        } else if (Intrinsics.areEqual(str, "POST")) {
            String str2 = request.contentType;
            // A POST without a content type is treated as form-encoded.
            if (str2 == null) {
                str2 = "application/x-www-form-urlencoded";
            }
            String str3 = request.json;
            String str4 = request.url;
            // postRequestInfo is replaced only when both URL and body are present. Otherwise the
            // previous value stays.
            if (str4 != null && str3 != null) {
                this.postRequestInfo = new PostRequestInfo(str4, str3, str2, request.containsFile);
            }
            // The parent URL comes from the "_kgourl_navigationparent" key of the JSON body. It is
            // null when there is no body.
            this.navigationParentUrl = str3 != null ? JsonUtils.getString("_kgourl_navigationparent", JsonUtils.parse(str3)) : null;
        }
    }

    public static final class PostRequestInfo {
        public final String contentType;
        public final String json;
        public final boolean containsFile;
        public final String url;

        /**
         * Argument order is url, json, contentType, containsFile, matching the call in onRequest.
         */
        public PostRequestInfo(String str, String str2, String str3, boolean z) {
            this.url = str;
            this.json = str2;
            this.contentType = str3;
            this.containsFile = z;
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

        /**
         * Combines the same four fields that equals compares.
         */
        @Override
        public final int hashCode() {
            return Boolean.hashCode(this.containsFile) + ((((this.url.hashCode() * 31) + this.json.hashCode()) * 31) + this.contentType.hashCode()) * 31;
        }

        @Override
        public final String toString() {
            return "PostRequestInfo(url=" + this.url + ", json=" + this.json + ", contentType=" + this.contentType
                    + ", isContainsFile=" + this.containsFile + ")";
        }
    }
}
