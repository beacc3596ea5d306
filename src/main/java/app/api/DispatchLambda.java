/*
 * A single-argument function object that stands for eight small callbacks. caseIndex picks the
 * callback, and first and second are values captured at construction; invoke passes them, with its
 * own argument, to the matching static handler. Cases 0 and 5 return a built value: a copied link
 * and an image request. Every other handler performs side effects and returns Unit. The captured
 * values are typed Object and invoke casts them, so a wrong pairing of index and values fails with
 * ClassCastException when the function is called, not when it is built.
 */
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

import bridge.Callback;
import bridge.CallbackResult;
import bridge.LocationCallback;
import app.modal.ContentDialogFragment;
import app.modal.ModalContentPresenter;
import errors.ErrorCodes;
import errors.KurogoError;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import logging.AppLogger;
import menu.UserMenuController;
import utils.MessageUtils;
import app.content.viewmodel.NavigationMenuViewModel;
import navigation.TabBarViewModel;
import url.KgoUrl;

public final class DispatchLambda implements Function1 {
    /**
     * Selects the handler in invoke. The values 0 to 6 map to one case each, and any other value
     * falls to the default case, detachEditor.
     */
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
        // Only a null parsed title is replaced; every other parsed field goes into the copy
        // unchanged. Example: a link parsed with no title and defaultTitle "Home" yields a copy
        // titled "Home", while a link titled "News" keeps "News".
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

    static Object onDialogResult(ModalContentPresenter presenter, ca.r_2 pending, ContentDialogFragment result) {
        // The presenter's listener is cleared before the result is handed on, so the presenter
        // holds no listener while that call runs.
        presenter.resultListener = null;
        pending.A(result);
        return Unit.INSTANCE;
    }

    static Object reportLocationTimeout(Callback callback, LocationCallback request, h.f_2 activity) {
        int timeoutCode = LocationCallback.TIMEOUT_CODE;
        KurogoError error = ErrorCodes.create(253);
        String message = error.message;
        // A null error message is shown as the empty string.
        String text = message == null ? "" : message;
        MessageUtils.show(activity, error.code, text, null);
        AppLogger.INSTANCE.log("Calling JavaScript callback after location timeout");
        // The JavaScript callback is answered only after the message is shown. It gets the
        // request's id, no data and the same error.
        callback.onResult(new CallbackResult(request.requestId, null, error));
        return Unit.INSTANCE;
    }

    static Object updateTabs(androidx.lifecycle.u0_2 target, TabBarViewModel viewModel, Integer index) {
        List<androidx.lifecycle.t1_2> tabs = viewModel.tabs.d();
        // A null current tab list is treated as empty, so the index is always applied to a real
        // list.
        List list = tabs == null ? EmptyList.INSTANCE : tabs;
        target.k(i9.o_2.L(list, index));
        return Unit.INSTANCE;
    }

    static Object updateFooterTheme(androidx.lifecycle.u0_2 target, NavigationMenuViewModel viewModel, Boolean value) {
        // Only a current value equal to Boolean.TRUE counts; null and false both give false.
        boolean primary = Intrinsics.areEqual(viewModel.primaryItems.d(), Boolean.TRUE);
        target.k(NavigationMenuViewModel.footerThemeFor(viewModel, primary, value));
        return Unit.INSTANCE;
    }

    // Builds an image request whose URL carries the given headers.
    static Object buildImageRequest(Uri uri, Map headers, com.bumptech.glide.h_2 requestManager) {
        String url = uri.toString();
        d3.k_2.a_2 builder = new d3.k_2.a_2();
        // A null map skips the loop, and the request is then built from whatever the builder
        // starts with.
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                d3.k_2.b_2 header = new d3.k_2.b_2(value);
                // While the builder's c flag is set, the first entry whose key matches User-Agent
                // (ignoring case) replaces any values already stored under that exact key and then
                // clears the flag. Every other entry, including later User-Agent ones, appends to
                // its key's list. Example: with c set and a value already stored under
                // "User-Agent", the entry User-Agent: y leaves only [y] there.
                if (builder.c && "User-Agent".equalsIgnoreCase(key)) {
                    builder.a();
                    List<d3.j_2> values = builder.b.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        builder.b.put(key, values);
                    }

                    values.clear();
                    values.add(header);
                    if (builder.c && "User-Agent".equalsIgnoreCase(key)) {
                        builder.c = false;
                    }
                } else {
                    builder.a();
                    List<d3.j_2> values = builder.b.get(key);
                    if (values == null) {
                        values = new ArrayList<>();
                        builder.b.put(key, values);
                    }

                    values.add(header);
                }
            }
        }

        builder.a = true;
        d3.k_2 lazyHeaders = new d3.k_2(builder.b);
        d3.h_2 glideUrl = new d3.h_2(url, lazyHeaders);
        com.bumptech.glide.g_2 request = new com.bumptech.glide.g_2<>(requestManager.a, requestManager, Drawable.class, requestManager.b);
        request.I = glideUrl;
        request.K = true;
        return request;
    }

    static Object onUserMenuSelected(UserMenuController controller, PopupWindow popup, KgoUrl url) {
        // The selected URL reaches onSelected before the popup is dismissed.
        controller.onSelected.invoke(url);
        popup.dismiss();
        return Unit.INSTANCE;
    }

    static Object detachEditor(uc.f_2 cache, uc.f_2.a_2 editor, IOException error) {
        // editor.c() runs while the cache's monitor is held, so it cannot interleave with other
        // code synchronized on the same cache object.
        synchronized (cache) {
            editor.c();
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.caseIndex) {
            case 0:
                return copyWithTitle((String) this.first, (String) this.second, (String) argument);
            case 1:
                return onDialogResult((ModalContentPresenter) this.first, (ca.r_2) this.second, (ContentDialogFragment) argument);
            case 2:
                return reportLocationTimeout((Callback) this.first, (LocationCallback) this.second, (h.f_2) argument);
            case 3:
                return updateFooterTheme((androidx.lifecycle.s0_2) this.first, (NavigationMenuViewModel) this.second, (Boolean) argument);
            case 4:
                return updateTabs((androidx.lifecycle.s0_2) this.first, (TabBarViewModel) this.second, (Integer) argument);
            case 5:
                return buildImageRequest((Uri) this.first, (Map) this.second, (com.bumptech.glide.h_2) argument);
            case 6:
                return onUserMenuSelected((UserMenuController) this.first, (PopupWindow) this.second, (KgoUrl) argument);
            default:
                return detachEditor((uc.f_2) this.first, (uc.f_2.a_2) this.second, (IOException) argument);
        }
    }
}
