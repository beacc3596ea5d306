/*
 * Builds the handler chain that LoginKgoUrlContentRequestRouter creates lazily. It holds four
 * handlers in a fixed order: the app callback-scheme handler, the app login URL handler, the
 * internal login handler and the external login handler, all wrapped in a
 * ChainedContentRequestHandler. The callback-scheme and internal handlers share the router's
 * referrer supplier. The app login handler receives the internal handler as its fallback.
 */
package app.login;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import loginparams.LoginParamsHandler;
import app.modal.ModalContentPresenter;
import sequencer.ApiSequencerHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import handler.ChainedContentRequestHandler;
import handler.ContentRequestHandler;
import kotlin.collections.CollectionsKt;
import kgourl.KgoUrl;

/**
 * Creates the chain of login content request handlers used by {@link LoginKgoUrlContentRequestRouter}.
 */
public final class LoginContentRequestHandlerFactory implements Function0<ChainedContentRequestHandler> {
    public final LoginParamsHandler loginParamsHandler;
    public final LoginKgoUrlContentRequestRouter loginHandler;
    public final Context context;
    public final CoroutineScope coroutineScope;
    /**
     * Declared as a raw Function4 but filled from an ApiSequencerHolder, so that holder type must
     * implement Function4 for the constructor to compile.
     */
    public final Function4 themeProvider;
    public final Function0<? extends ContentRequestHandler> webContentHandlerFactory;
    public final ModalContentPresenter modalContentPresenter;
    public final boolean useModalPresenter;
    public final ExternalLoginContentPresenter loginPresenter;
    public final Flow<Integer> topNavigationBarThemeBackgroundColor;

    public LoginContentRequestHandlerFactory(LoginParamsHandler loginParamsHandler, LoginKgoUrlContentRequestRouter loginHandler, Context context, CoroutineScope coroutineScope, ApiSequencerHolder themeProvider, Function0<? extends ContentRequestHandler> webContentHandlerFactory, ModalContentPresenter modalContentPresenter, boolean useModalPresenter, ExternalLoginContentPresenter loginPresenter, Flow<Integer> topNavigationBarThemeBackgroundColor) {
        this.loginParamsHandler = loginParamsHandler;
        this.loginHandler = loginHandler;
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.themeProvider = themeProvider;
        this.webContentHandlerFactory = webContentHandlerFactory;
        this.modalContentPresenter = modalContentPresenter;
        this.useModalPresenter = useModalPresenter;
        this.loginPresenter = loginPresenter;
        this.topNavigationBarThemeBackgroundColor = topNavigationBarThemeBackgroundColor;
    }

    @Override
    public ChainedContentRequestHandler invoke() {
        // Four slots, one per handler, in the order the chain receives them.
        ContentRequestHandler[] contentRequestHandlerArr = new ContentRequestHandler[4];
        LoginKgoUrlContentRequestRouter loginKgoUrlContentRequestRouter = loginHandler;
        // The supplier is read from the router rather than passed in. The router assigns
        // loginReferrerUrl before creating its Lazy, so the field is set by the time invoke runs.
        Function0<? extends KgoUrl> provider = loginKgoUrlContentRequestRouter.loginReferrerUrl;
        LoginParamsHandler loginParamsHandler = this.loginParamsHandler;
        Context context = this.context;
        CoroutineScope dispatchersHolder = this.coroutineScope;
        Function4 apiSequencerHolder = this.themeProvider;
        contentRequestHandlerArr[0] = new AppSchemeLoginContentRequestHandler(loginParamsHandler, provider);
        // Receives the raw theme function in the sequencer position; its fallback is only set two
        // lines below.
        contentRequestHandlerArr[1] = new AppLoginKgoUrlContentRequestHandler(context, dispatchersHolder, loginParamsHandler, apiSequencerHolder);
        // Created before the fallback assignment that follows. Moving that assignment above this
        // line would link the app login handler to a null array slot.
        contentRequestHandlerArr[2] = new InternalLoginKgoUrlContentRequestHandler(this.webContentHandlerFactory, this.modalContentPresenter, this.useModalPresenter, provider);
        ((AppLoginKgoUrlContentRequestHandler) contentRequestHandlerArr[1]).fallback = contentRequestHandlerArr[2];
        contentRequestHandlerArr[3] = new ExternalLoginKgoUrlContentRequestHandler(this.loginPresenter, context, this.topNavigationBarThemeBackgroundColor);
        // Every call builds a new set of handlers; the router's Lazy limits this to a single call
        // per router.
        return new ChainedContentRequestHandler(CollectionsKt.listOf(contentRequestHandlerArr));
    }
}
