package app.login;

import android.content.Context;

import result.ContentRequestResult;
import handler.ContentRequestHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import sequencer.ApiSequencerHolder;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kgourl.KgoUrl;
import app.content.Tab;
import loginparams.LoginParamsHandler;
import app.modal.ModalContentPresenter;

/**
 * Passes plain URLs to a lazily created chain of login content request handlers.
 */
public final class LoginKgoUrlContentRequestRouter implements ContentRequestHandler {
    public final Lazy<ContentRequestHandler> handler;
    public final Function0<? extends KgoUrl> loginReferrerUrl;

    /**
     * @param createWebContentHttpUrlSchemeContentRequestHandler creates the web content handler
     * @param modalContentPresenter modal content presenter
     * @param useModalPresenter use modal presenter for login
     * @param loginParamsHandler login params handler
     * @param externalLoginContentPresenter external login presenter
     * @param themeProvider theme provider
     * @param topNavigationBarThemeBackgroundColor top navigation bar theme background color
     * @param loginReferrer supplies the login referrer url
     */
    public LoginKgoUrlContentRequestRouter(Context context, CoroutineScope coroutineScope, Function0<? extends ContentRequestHandler> createWebContentHttpUrlSchemeContentRequestHandler, ModalContentPresenter modalContentPresenter, boolean useModalPresenter, LoginParamsHandler loginParamsHandler, ExternalLoginContentPresenter externalLoginContentPresenter, ApiSequencerHolder themeProvider, Flow<Integer> topNavigationBarThemeBackgroundColor, Function0<? extends KgoUrl> loginReferrer) {
        this.loginReferrerUrl = loginReferrer;
        // Building the chain is deferred to the first request. The factory reads loginReferrerUrl
        // from this router when it runs, and that field is already set by then.
        this.handler = LazyKt.lazy(new LoginContentRequestHandlerFactory(loginParamsHandler, this, context, coroutineScope, themeProvider, createWebContentHttpUrlSchemeContentRequestHandler, modalContentPresenter, useModalPresenter, externalLoginContentPresenter, topNavigationBarThemeBackgroundColor));
    }

    @Override
    public ContentRequestResult handleContentRequest(Tab contentRequest) {
        // Plainness is not rechecked here. The chain's handleContentRequest gets the request as
        // is.
        return ((ContentRequestHandler) handler.getValue()).handleContentRequest(contentRequest);
    }

    @Override
    public boolean canHandleContentRequest(Tab contentRequest) {
        // Non-plain URLs are rejected here without building the handler chain.
        return contentRequest.getKgoUrl().isPlain() && ((ContentRequestHandler) handler.getValue()).canHandleContentRequest(contentRequest);
    }
}
