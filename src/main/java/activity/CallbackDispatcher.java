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
import javascript.CallbackResult;
import json.JsonNodes;
import welbemex.tordelor.activity.ModuleActivity;
import s9.l_2;
import sites.Site;
import sites.SiteGroup;

/**
 * One class serves several unrelated callbacks. kind picks the branch and fixes the runtime types
 * of target and param. A mismatched pair throws ClassCastException.
 */
public final class CallbackDispatcher implements l_2 {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object receiver, int kind) {
        this.kind = kind;
        this.target = receiver;
    }

    @Override
    public final Object invoke(Object param) {
        switch (kind) {
            // Kind 0: target is a ModuleActivity and param is a Boolean. true posts 3 to its event
            // hub; false clears it.
            case 0: {
                ModuleActivity moduleActivity = (ModuleActivity) target;
                boolean it = ((Boolean) param).booleanValue();
                if (it) {
                    ((EventHub) moduleActivity.eventHub.getValue()).post(3);
                } else {
                    ((EventHub) moduleActivity.eventHub.getValue()).clear();
                }
                return h9.n_2.a;
            }
            // Kind 1: copies the MenuLink fields into the ObjectNode under fixed keys and
            // overwrites any existing values.
            case 1: {
                MenuLink menuLink = (MenuLink) target;
                ObjectNode objectNode = (ObjectNode) param;
                objectNode.put("id", menuLink.id);
                objectNode.put("title", menuLink.title);
                objectNode.put("subtitle", menuLink.subtitle);
                objectNode.put("url", menuLink.url);
                objectNode.put("image", menuLink.image);
                objectNode.put("imageAlt", menuLink.imageAlt);
                return h9.n_2.a;
            }
            // Kind 2: builds a Site from one JSON entry, using the entry key as the site key. The
            // first SiteGroup for which t9.k_2.a(id, trim) holds is used. With no match, the Site
            // gets a null group.
            case 2: {
                List componentInfo = (List) target;
                Map.Entry entry = (Map.Entry) param;
                String key = (String) entry.getKey();
                JsonNode node = (JsonNode) entry.getValue();
                String sitegroup = JsonNodes.getString("sitegroup", node);
                Object obj = null;
                String trim = sitegroup != null ? aa.o_2.F0(sitegroup).toString() : null;
                Iterator it = componentInfo.iterator();
                while (true) {
                    if (!it.hasNext()) break;
                    Object next = it.next();
                    SiteGroup componentVersion = (SiteGroup) next;
                    if (t9.k_2.a(componentVersion.id, trim)) {
                        obj = next;
                        break;
                    }
                }
                SiteGroup componentVersion = (SiteGroup) obj;
                return new Site(key, JsonNodes.getString("title", node), componentVersion,
                               JsonNodes.getString("rootURL", node), JsonNodes.getString("homeURL", node));
            }
            case 3: {
                WebViewViewModel webViewViewModel = (WebViewViewModel) target;
                CallbackResult it = (CallbackResult) param;
                webViewViewModel.errorState.i(it);
                return h9.n_2.a;
            }
            // Kind 4: the Android Context module is loaded before ComponentDefaults.modules.
            // Timing is measured only when the logger accepts INFO. For example, 2,500,000 ns
            // divided by 1,000,000 logs as 2.5 ms.
            case 4: {
                Application application = (Application) target;
                nd.a_2 koinSetup = (nd.a_2) param;
                q4.r_2 koinApplication = koinSetup.a;
                Object obj2 = koinApplication.h;
                td.b_2 level = td.b_2.INFO;
                if (((td.c_2) obj2).c(level)) {
                    ((td.c_2) koinApplication.h).d(level, "[init] declare Android Context");
                }
                ld.b_2 module = new ld.b_2(application);
                ud.a_2 definitionModule = new ud.a_2(false);
                module.invoke(definitionModule);
                koinApplication.b(g5.a_2.t(definitionModule), true, false);
                List modules = ComponentDefaults.modules;
                td.c_2 koinLogger = (td.c_2) obj2;
                boolean decide = koinSetup.b;
                if (koinLogger.c(level)) {
                    long time = System.nanoTime();
                    koinApplication.b(modules, decide, false);
                    double value = Double.valueOf(((double) (System.nanoTime() - time)) / 1000000.0d).doubleValue();
                    koinLogger.b(level, "Started " + ((xd.a_2) koinApplication.e).b.size() + " definitions in " + value + " ms");
                } else {
                    koinApplication.b(modules, decide, false);
                }
                return h9.n_2.a;
            }
            // Any other kind: target is uc.f_2 and param is an IOException. Only field n is set;
            // the exception itself is not used.
            default: {
                uc.f_2 websocketClient = (uc.f_2) target;
                IOException it = (IOException) param;
                websocketClient.n = true;
                return h9.n_2.a;
            }
        }
    }
}
