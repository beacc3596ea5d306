/*
 * Handles plain URLs that carry _kgologin_action and that KgoUrlUtils.isLoginFlow accepts.
 * handleContentRequest appends the current login referrer, resolves the result through ApiConfig
 * and rewrites the request's URL and request-params URL. It then either shows the rewritten
 * request in the modal presenter or delegates it to the web content handler.
 * canHandleContentRequest mirrors that split: in modal mode the URL test alone decides, otherwise
 * the web handler must also accept the request.
 */
package app.login;

import app.content.Tab;
import handler.ContentRequestHandler;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import app.modal.ModalContentPresenter;
import tordelor.network.HttpRequestParams;
import result.ContentRequestResult;
import timber.log.Timber;
import kgourl.ApiConfig;
import api.ApiSettings;
import kgourl.KgoUrl;
import urlutils.KgoUrlUtils;

/**
 * Handles login flow URLs: the URL is combined with the login referrer and then either shown by the
 * modal content presenter or passed to the web content handler.
 */
public final class InternalLoginKgoUrlContentRequestHandler implements ContentRequestHandler {
    public static final int NO_FLAGS = 0;

    static {
        StringsKt.take("InternalLoginKgoUrlContentRequestHandler", 23);
    }

    public final ModalContentPresenter modalContentPresenter;
    public final boolean useModalPresenter;
    public final Lazy<ContentRequestHandler> webContentHandler;
    public final Function0<? extends KgoUrl> loginReferrerUrl;

    public InternalLoginKgoUrlContentRequestHandler(
            Function0<? extends ContentRequestHandler> createWebContentHttpUrlSchemeContentRequestHandler,
            ModalContentPresenter modalContentPresenter,
            boolean useModalPresenter,
            Function0<? extends KgoUrl> loginReferrerUrl
    ) {
        this.modalContentPresenter = modalContentPresenter;
        this.useModalPresenter = useModalPresenter;
        this.loginReferrerUrl = loginReferrerUrl;
        // The web handler is built on first use and only on the non-modal paths of both methods,
        // so modal mode never creates it.
        this.webContentHandler = LazyKt.lazy(() -> createWebContentHttpUrlSchemeContentRequestHandler.invoke());
    }

    @Override
    public ContentRequestResult handleContentRequest(Tab contentRequest) {
        String str;
        String id = null;
        // A null referrer leads to a null referrerUrl being handed to withReferrer.
        KgoUrl referrer = loginReferrerUrl.invoke();
        String referrerUrl;
        if (referrer != null) {
            referrerUrl = referrer.getUrl();
        } else {
            referrerUrl = null;
        }
        KgoUrl kgoUrl = contentRequest.getKgoUrl();
        String kgoUrlWithReferrer = KgoUrlUtils.withReferrer(kgoUrl, referrerUrl);
        // The referrer-augmented string is used only for this lookup. If ApiConfig does not
        // recognise it, the request keeps its original URL without the referrer.
        KgoUrl apiSettings = ApiConfig.Companion.forUrl(kgoUrlWithReferrer);
        if (apiSettings != null) {
            kgoUrl = apiSettings;
        }
        HttpRequestParams requestParams = contentRequest.getRequestParams();
        // The request-params URL becomes the resolved id when there is one. If the lookup failed
        // or gave no id, the existing request-params URL is reused, leaving it unchanged.
        if (apiSettings != null && (str = apiSettings.getId()) != null) {
            id = str;
        } else {
            id = contentRequest.getRequestParams().getUrl();
        }
        // A new Tab is built from copies, so the incoming contentRequest itself is left untouched.
        Tab contentRequest2 = Tab.copy$default(contentRequest, kgoUrl, HttpRequestParams.copy$default(requestParams, id, null, null, null, 30), null, null, 124);
        if (useModalPresenter) {
            modalContentPresenter.show(contentRequest2);
            return ContentRequestResult.Handled.INSTANCE;
        }
        // The web handler's result is returned unchanged, so this path is not limited to Handled.
        return ((ContentRequestHandler) webContentHandler.getValue()).handleContentRequest(contentRequest2);
    }

    @Override
    public boolean canHandleContentRequest(Tab contentRequest) {
        KgoUrl kgoUrl = contentRequest.getKgoUrl();
        boolean canHandle = kgoUrl.isPlain() && kgoUrl.hasParam("_kgologin_action") && KgoUrlUtils.isLoginFlow(kgoUrl);
        boolean useModal = useModalPresenter;
        // The outcome follows this table: a login URL in modal mode gives true; a login URL
        // without modal mode gives the web handler's answer; a non-login URL gives false in either
        // mode.
        if (!canHandle || !useModal) {
            if (!canHandle || useModal) {
                canHandle = false;
            } else {
                canHandle = ((ContentRequestHandler) webContentHandler.getValue()).canHandleContentRequest(contentRequest);
            }
        }
        Timber.d("canHandleContentRequest: " + canHandle);
        return canHandle;
    }
}
