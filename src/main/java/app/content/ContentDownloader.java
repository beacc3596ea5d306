/*
 * Starts downloads for content requests. startDownload takes the request's URL and, when there is
 * one, launches a StartDownloadCoroutine in the injected scope. That coroutine is handed this
 * object, so it can reach the download facade, result handler, snackbar helper and application
 * context kept here.
 */
package app.content;

import android.content.Context;
import app.download.DownloadManagerFacade;
import app.download.DownloadResultHandler;
import app.snackbar.SnackbarHelper;
import kgourl.KgoUrl;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class ContentDownloader {
    public final CoroutineScope coroutineScope;
    public final DownloadManagerFacade downloadManagerFacade;
    public final DownloadResultHandler downloadResultHandler;
    public final SnackbarHelper snackbarHelper;
    public final Context appContext;

    public ContentDownloader(Context context, CoroutineScope coroutineScope, DownloadManagerFacade downloadManagerFacade, DownloadResultHandler downloadResultHandler, SnackbarHelper snackbarHelper) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(downloadManagerFacade, "downloadManagerFacade");
        Intrinsics.checkNotNullParameter(downloadResultHandler, "downloadResultHandler");
        Intrinsics.checkNotNullParameter(snackbarHelper, "snackbarHelper");
        this.coroutineScope = coroutineScope;
        this.downloadManagerFacade = downloadManagerFacade;
        this.downloadResultHandler = downloadResultHandler;
        this.snackbarHelper = snackbarHelper;
        // Only the application context is stored, so a passed Activity is not kept alive by this
        // object.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.appContext = applicationContext;
    }

    /**
     * Returns true when the request had a URL and a download coroutine was launched. The result
     * says nothing about whether the download later succeeds, since launch does not wait. A
     * request whose KgoUrl has no URL returns false and starts nothing.
     */
    public final boolean startDownload(Tab contentRequest) {
        String str;
        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        KgoUrl kgoUrl = contentRequest.kgoUrl;
        String url = kgoUrl.getUrl();
        if (url != null) {
            BuildersKt.launch(this.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartDownloadCoroutine(this, url, null));
            str = url;
        } else {
            str = null;
        }
        return str != null;
    }
}
