/*
 * Builds login params for a tab and hands them to the login params handler of an
 * AppLoginKgoUrlContentRequestHandler. It resolves the API settings for the stored url and parses
 * the tab URL's parameters. It fills in the referrer from the tab's current URL and the base of
 * any _kgologin_from_url value, then passes the result through handler.loginParamsHandler.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.content.Tab;
import app.content.TabState;
import url.ApiConfig;
import url.ApiSettings;
import url.KgoUrl;
import url.Url;
import loginparams.LoginParams;
import urlparams.UrlParams;

/**
 * Builds login params for the given URL and content request and passes them to the login params handler.
 */
public final class ExternalLoginUrlFunction implements Function1<String, Unit> {
    public final String url;
    public final Tab contentRequest;
    public final AppLoginKgoUrlContentRequestHandler handler;

    public ExternalLoginUrlFunction(
            String url,
            Tab contentRequest,
            AppLoginKgoUrlContentRequestHandler handler) {
        this.url = url;
        this.contentRequest = contentRequest;
        this.handler = handler;
    }

    @Override
    public Unit invoke(String value) {
        ApiSettings apiSettings = ApiConfig.Companion.forUrl(url);
        // Throws when ApiConfig knows no settings for url, so the params handler is never called
        // without a base login URL.
        Intrinsics.checkNotNull(apiSettings);
        Tab contentRequest = this.contentRequest;
        // The referrer is passed as null here and supplied by the copy at the end of the method.
        LoginParams loginParams = LoginParams.Companion.create(UrlParams.toParamMap(contentRequest.getKgoUrl()), null);
        String baseLoginUrl = apiSettings.getUrl();

        TabState tabState = contentRequest.getTabState();
            Url loginReferrerUrl = tabState != null ? tabState.currentUrl() : null;
            String loginReferrer = loginReferrerUrl != null ? loginReferrerUrl.getUrl() : null;

        String loginReferrer1 = loginReferrer;
            // A missing tab state or current URL becomes the empty string, so the copied params
            // never carry a null referrer.
            if (loginReferrer == null) {
                loginReferrer1 = "";
            }

        KgoUrl baseFromUrl = contentRequest.getKgoUrl();
                String loginFromParam = baseFromUrl.getParam("_kgologin_from_url");
                // Only a _kgologin_from_url value that ApiConfig recognises contributes. An absent
                // parameter and an unrecognised URL both end as "" below.
                ApiSettings fromSettings = loginFromParam != null ? ApiConfig.Companion.forUrl(loginFromParam) : null;
            String baseFromUrl1 = fromSettings != null ? fromSettings.getUrl() : null;
        String baseFromUrl2 = baseFromUrl1 != null ? baseFromUrl1 : "";
        // The three computed values go into a copy of loginParams; the parsed instance itself is
        // not handed on.
        handler.loginParamsHandler.handleLoginParams(LoginParams.copy$default(loginParams, null, baseLoginUrl, loginReferrer1, baseFromUrl2, 23));
        return Unit.INSTANCE;
    }
}
