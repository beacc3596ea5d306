package app.login;

import app.content.Tab;
import handler.ContentRequestHandler;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.Flow;
import result.ContentRequestResult;
import result.WaitReason;
import timber.log.Timber;
import kgourl.KgoUrl;
import urlutils.KgoUrlUtils;

import android.content.Context;

/**
 * Handles plain URLs that contain "_kgologin_action" and are not recognised by {@link KgoUrlUtils#isLoginFlow}.
 *
 * <p>Starts the external login on the scope of the {@link ExternalLoginContentPresenter} unless a login is
 * already in progress, in which case the request is left waiting.
 */
public final class ExternalLoginKgoUrlContentRequestHandler implements ContentRequestHandler {
    static {
        StringsKt.take("ExternalLoginKgoUrlContentRequestHandler", 23);
    }

    public final ExternalLoginContentPresenter presenter;
    public final Context context;
    public final Flow<Integer> topNavigationBarThemeBackgroundColor;

    /**
     * @param externalLoginContentPresenter tracks the login in progress and provides the coroutine scope
     * @param topNavigationBarThemeBackgroundColor top navigation bar background color
     */
    public ExternalLoginKgoUrlContentRequestHandler(
            ExternalLoginContentPresenter externalLoginContentPresenter,
            Context context,
            Flow<Integer> topNavigationBarThemeBackgroundColor
    ) {
        this.presenter = externalLoginContentPresenter;
        this.context = context;
        this.topNavigationBarThemeBackgroundColor = topNavigationBarThemeBackgroundColor;
    }

    @Override
    public ContentRequestResult handleContentRequest(Tab contentRequest) {
        ExternalLoginContentPresenter presenter = this.presenter;
        KgoUrl loginKgoUrl = contentRequest.getKgoUrl();
        Context context = this.context;
        Flow<Integer> topNavigationBarThemeBackgroundColor = this.topNavigationBarThemeBackgroundColor;
        // Locking the presenter makes the check and the set of loginInProgress one step, so two
        // concurrent requests cannot both launch a login.
        synchronized (presenter) {
            if (!presenter.loginInProgress) {
                presenter.loginInProgress = true;
                // The login runs in the presenter's scope and outlives this call. The flag stays
                // true until one of the presenter's collectors clears it.
                BuildersKt.launch(presenter.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new ExternalLoginLauncher(presenter, loginKgoUrl, context, topNavigationBarThemeBackgroundColor, null));
                return ContentRequestResult.Handled.INSTANCE;
            }
        }
        // A login is already running. The request is returned as waiting on it rather than
        // dropped.
        return new ContentRequestResult.Waiting(contentRequest, WaitReason.LoginInProgress.INSTANCE);
    }

    @Override
    public boolean canHandleContentRequest(Tab contentRequest) {
        KgoUrl kgoUrl = contentRequest.getKgoUrl();
        // This uses the same plain and _kgologin_action test as
        // InternalLoginKgoUrlContentRequestHandler but the opposite isLoginFlow result, so a URL
        // matches at most one of the two.
        boolean handleable = kgoUrl.isPlain() && kgoUrl.hasParam("_kgologin_action") && !KgoUrlUtils.isLoginFlow(kgoUrl);
        Timber.d("canHandleContentRequest: " + handleable);
        return handleable;
    }
}
