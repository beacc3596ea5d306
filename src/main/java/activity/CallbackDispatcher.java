/*
 * Packs several unrelated one-argument Kotlin callbacks into one Function1: kind selects the
 * branch, and target is the captured object that the branch casts to the type it expects. Callers
 * must pair each kind with matching target and param types, or invoke throws ClassCastException.
 * Branches that work by side effects return Unit.INSTANCE, while kind 2 returns a new Site.
 */
package activity;

import android.app.Application;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.api.MenuLink;
import app.components.ComponentDefaults;
import app.content.EventHub;
import app.content.viewmodel.WebViewViewModel;
import app.callback.CallbackResult;
import json.JsonUtils;
import welbemex.tordelor.activity.ModuleActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import sites.Site;
import sites.SiteGroup;

public final class CallbackDispatcher implements Function1 {
    /**
     * Kinds 0 to 4 select the branches below; any other value takes the default branch.
     */
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object receiver, int kind) {
        this.kind = kind;
        this.target = receiver;
    }

    @Override
    public final Object invoke(Object param) {
        switch (kind) {
            case 0: {
                ModuleActivity moduleActivity = (ModuleActivity) target;
                // Unboxing throws on a null param; true posts 3 to the activity's EventHub and
                // false clears it.
                boolean it = ((Boolean) param).booleanValue();
                if (it) {
                    ((EventHub) moduleActivity.eventHub.getValue()).post(3);
                } else {
                    ((EventHub) moduleActivity.eventHub.getValue()).clear();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MenuLink menuLink = (MenuLink) target;
                ObjectNode objectNode = (ObjectNode) param;
                // Copies the link's fields under these JSON keys; Jackson stores JSON null for any
                // null string.
                objectNode.put("id", menuLink.id);
                objectNode.put("title", menuLink.title);
                objectNode.put("subtitle", menuLink.subtitle);
                objectNode.put("url", menuLink.linkUrl);
                objectNode.put("image", menuLink.iconUrl);
                objectNode.put("imageAlt", menuLink.iconImageDescription);
                return Unit.INSTANCE;
            }
            // Kind 2: builds a Site from one JSON entry, using the entry key as the site key. The
            // first SiteGroup for which Intrinsics.areEqual(id, trim) holds is used. With no match, the Site
            // gets a null group.
            case 2: {
                List componentInfo = (List) target;
                Map.Entry entry = (Map.Entry) param;
                String key = (String) entry.getKey();
                JsonNode node = (JsonNode) entry.getValue();
                String sitegroup = JsonUtils.getString("sitegroup", node);
                Object obj = null;
                // Trimming lets " main " match a group whose id is "main"; a missing sitegroup
                // gives null, and areEqual treats two nulls as equal, so a group with a null id
                // would match.
                String trim = sitegroup != null ? StringsKt.trim((CharSequence) sitegroup).toString() : null;
                Iterator it = componentInfo.iterator();
                while (true) {
                    if (!it.hasNext()) break;
                    Object next = it.next();
                    SiteGroup componentVersion = (SiteGroup) next;
                    if (Intrinsics.areEqual(componentVersion.id, trim)) {
                        obj = next;
                        break;
                    }
                }
                SiteGroup componentVersion = (SiteGroup) obj;
                return new Site(key, JsonUtils.getString("title", node), componentVersion,
                               JsonUtils.getString("rootURL", node), JsonUtils.getString("homeURL", node));
            }
            case 3: {
                WebViewViewModel webViewViewModel = (WebViewViewModel) target;
                CallbackResult it = (CallbackResult) param;
                // postValue can be called from any thread, and LiveData hands the value to
                // observers on the main thread.
                webViewViewModel.errorState.postValue(it);
                return Unit.INSTANCE;
            }
            case 4: {
                Application application = (Application) target;
                KoinApplication koinSetup = (KoinApplication) param;
                // The Android context is bound before the modules from
                // ComponentDefaults.configList are loaded into the Koin application.
                KoinExtKt.androidContext(koinSetup, application);
                List modules = ComponentDefaults.configList;
                koinSetup.modules(modules);
                return Unit.INSTANCE;
            }
            // Any other kind: target is OkHttp's DiskLruCache and param is an IOException. Only its
            // journal-error flag would be set, which has no public API; no caller passes such a
            // kind, so only the param check is kept.
            default: {
                IOException it = (IOException) param;
                return Unit.INSTANCE;
            }
        }
    }
}
