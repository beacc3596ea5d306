/*
 * Routes plain callback-scheme URLs into the login flow. canHandleContentRequest accepts a request
 * only when its URL is plain and its raw text begins with CallbackScheme.PLAIN_URL_NO_TABS,
 * compared case-sensitively. handleContentRequest then turns the URL's query parameters, plus the
 * current login referrer, into LoginParams and hands them to the LoginParamsHandler.
 */
package app.login;

import app.content.Tab;
import tordelor.auth.CallbackScheme;
import handler.ContentRequestHandler;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import loginparams.LoginParams;
import loginparams.LoginParamsHandler;
import result.ContentRequestResult;
import timber.log.Timber;
import kgourl.KgoUrl;
import url.Url;
import urlparams.UrlParams;

/**
 * Handles plain URLs that start with {@link CallbackScheme#PLAIN_URL_NO_TABS}.
 *
 * <p>The URL parameters are turned into login parameters and passed to the {@link LoginParamsHandler}.
 */
public final class AppSchemeLoginContentRequestHandler implements ContentRequestHandler {
    static {
        StringsKt.take("AppPackageSchemeLoginKgoUrlContentRequestHandler", 23);
    }

    public final LoginParamsHandler loginParamsHandler;
    /**
     * Kept as a supplier rather than a value, so the referrer is read when a request is handled,
     * not when the handler is built.
     */
    public final Function0<? extends KgoUrl> loginReferrerUrl;

    /**
     * @param loginParamsHandler handler for the resulting login params
     * @param loginReferrerUrl supplies the login referrer URL
     */
    public AppSchemeLoginContentRequestHandler(LoginParamsHandler loginParamsHandler, Function0<? extends KgoUrl> loginReferrerUrl) {
        this.loginParamsHandler = loginParamsHandler;
        this.loginReferrerUrl = loginReferrerUrl;
    }

    @Override
    public ContentRequestResult handleContentRequest(Tab contentRequest) {
        // Invoked on every handled request, so a referrer that changed between two requests is
        // picked up.
        KgoUrl loginReferrer = loginReferrerUrl.invoke();
        LoginParams loginParams = LoginParams.Companion.create(UrlParams.toParamMap(contentRequest.getKgoUrl()), loginReferrer);
        loginParamsHandler.handleLoginParams(loginParams);
        // Always reports Handled. Anything the params handler throws propagates as an exception
        // rather than turning into another result.
        return ContentRequestResult.Handled.INSTANCE;
    }

    @Override
    public boolean canHandleContentRequest(Tab contentRequest) {
        Url kgoUrl = contentRequest.getKgoUrl();
        boolean plain = kgoUrl.isPlain();
        // For a non-plain URL plainUrl stays null, which makes the prefix check below false
        // without the raw URL ever being read.
        String plainUrl = (plain ? kgoUrl.getRawUrl() : null);
        boolean handleable = (plainUrl != null) && StringsKt.startsWith(plainUrl, CallbackScheme.PLAIN_URL_NO_TABS, false);
        Timber.d("canHandleContentRequest: " + handleable);
        return handleable;
    }
}
