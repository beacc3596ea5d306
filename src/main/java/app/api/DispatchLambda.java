package app.api;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.PopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import kotlinx.coroutines.CompletableDeferred;
import okhttp3.internal.cache.DiskLruCache;
import bridge.Callback;
import bridge.CallbackResult;
import bridge.LocationCallback;
import app.modal.ContentDialogFragment;
import app.modal.ModalContentPresenter;
import errors.ErrorCodes;
import errors.KurogoError;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import logging.AppLogger;
import menu.UserMenuController;
import utils.MessageUtils;
import app.content.viewmodel.NavigationMenuViewModel;
import navigation.TabBarViewModel;
import kgourl.KgoUrl;

/**
 * One Function1 class that dispatches on caseIndex to a handler. first and second are captured
 * values, and the invoke argument is the third input. Any index other than 0 to 6 goes to
 * detachEditor.
 */
public final class DispatchLambda implements Function1 {
    public final int caseIndex;
    public final Object first;
    public final Object second;

    public DispatchLambda(int caseIndex, Object first, Object second) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
    }

    // Parses the link and copies it, falling back to the given title when it has none.
    static Object copyWithTitle(String link, String defaultTitle, String value) {
        ParsedLink parsed = ParsedLink.Companion.parse(link);
        String title = parsed.title;
        // A title in the link wins. defaultTitle fills in only a null title, so an empty title is
        // kept.
        String resolvedTitle = title == null ? defaultTitle : title;
        boolean external = parsed.external;
        String url = parsed.url;
        String target = parsed.target;
        String module = parsed.module;
        String page = parsed.page;
        Long expiration = parsed.expiration;
        boolean reload = parsed.reload;
        boolean modal = parsed.modal;
        String callbackId = parsed.callbackId;
        ParsedLink.ActionType actionType = parsed.actionType;
        Map<String, String> userAttributes = parsed.userAttributes;
        Collection<String> loginOptions = parsed.loginOptions;
        return new ParsedLink(actionType, external, url, target, userAttributes, resolvedTitle, module, loginOptions, page, expiration, reload, modal, callbackId);
    }

    static Object onDialogResult(ModalContentPresenter presenter, CompletableDeferred pending, ContentDialogFragment result) {
        // The listener is cleared before the result is passed on, so it is gone even if that call
        // throws.
        presenter.resultListener = null;
        pending.complete(result);
        return Unit.INSTANCE;
    }

    static Object reportLocationTimeout(Callback callback, LocationCallback request, AppCompatActivity activity) {
        int timeoutCode = LocationCallback.TIMEOUT_CODE;
        // Error 253 is shown to the user and then sent to the JavaScript callback with no result,
        // tagged with the request id.
        KurogoError error = ErrorCodes.create(253);
        String message = error.message;
        // A null message is shown as empty text.
        String text = message == null ? "" : message;
        MessageUtils.show(activity, error.code, text, null);
        AppLogger.INSTANCE.log("Calling JavaScript callback after location timeout");
        callback.onResult(new CallbackResult(request.requestId, null, error));
        return Unit.INSTANCE;
    }

    static Object updateTabs(MutableLiveData target, TabBarViewModel viewModel, Integer index) {
        List<ViewModel> tabs = viewModel.tabs.getValue();
        // A null tab list is treated as empty before the index lookup.
        List list = tabs == null ? EmptyList.INSTANCE : tabs;
        target.setValue(CollectionsKt.getOrNull(list, index));
        return Unit.INSTANCE;
    }

    static Object updateFooterTheme(MutableLiveData target, NavigationMenuViewModel viewModel, Boolean value) {
        // Only an exact TRUE counts as primary; null and false both map to false.
        boolean primary = Intrinsics.areEqual(viewModel.primaryItems.getValue(), Boolean.TRUE);
        target.setValue(NavigationMenuViewModel.footerThemeFor(viewModel, primary, value));
        return Unit.INSTANCE;
    }

    // Builds an image request whose URL carries the given headers.
    static Object buildImageRequest(Uri uri, Map headers, RequestManager requestManager) {
        String url = uri.toString();
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // With null headers, the request is built with no added headers.
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // Glide's addHeader, which R8 had inlined here.
                builder.addHeader(key, value);
            }
        }

        LazyHeaders lazyHeaders = builder.build();
        GlideUrl glideUrl = new GlideUrl(url, lazyHeaders);
        // The request decodes to a Drawable for the given manager.
        RequestBuilder<Drawable> request = requestManager.asDrawable().load(glideUrl);
        return request;
    }

    static Object onUserMenuSelected(UserMenuController controller, PopupWindow popup, KgoUrl url) {
        // The selection is delivered before the popup is dismissed.
        controller.onSelected.invoke(url);
        popup.dismiss();
        return Unit.INSTANCE;
    }

    static Object detachEditor(DiskLruCache cache, DiskLruCache.Editor editor, IOException error) {
        // editor.detach$okhttp runs while holding the cache's monitor.
        synchronized (cache) {
            editor.detach$okhttp();
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.caseIndex) {
            case 0:
                return copyWithTitle((String) this.first, (String) this.second, (String) argument);
            case 1:
                return onDialogResult((ModalContentPresenter) this.first, (CompletableDeferred) this.second, (ContentDialogFragment) argument);
            case 2:
                return reportLocationTimeout((Callback) this.first, (LocationCallback) this.second, (AppCompatActivity) argument);
            case 3:
                return updateFooterTheme((MediatorLiveData) this.first, (NavigationMenuViewModel) this.second, (Boolean) argument);
            case 4:
                return updateTabs((MediatorLiveData) this.first, (TabBarViewModel) this.second, (Integer) argument);
            case 5:
                return buildImageRequest((Uri) this.first, (Map) this.second, (RequestManager) argument);
            case 6:
                return onUserMenuSelected((UserMenuController) this.first, (PopupWindow) this.second, (KgoUrl) argument);
            default:
                return detachEditor((DiskLruCache) this.first, (DiskLruCache.Editor) this.second, (IOException) argument);
        }
    }
}
