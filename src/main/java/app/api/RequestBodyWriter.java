/*
 * One Function1 class whose kind chooses among four behaviours, with arg fixed at construction and
 * the invoke argument supplied on each call. Kinds 0 and 1 fill a given ObjectNode from a
 * MenuFooter or a Site. Kind 2 tests whether given ModalDependencies equal a
 * ContentDialogFragment's. Any other kind dispatches a logout request for a site id through a
 * LoginController. An arg of the wrong type for its kind fails with a ClassCastException at the
 * first cast.
 */
package app.api;

import com.fasterxml.jackson.databind.node.ObjectNode;

import app.modal.ContentDialogFragment;
import app.modal.ModalDependencies;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import login.LoginController;
import request.ApiRequest;
import sites.SiteGroup;
import sites.Site;
import kgourl.ApiConfig;
import api.ApiSettings;
import urls.SiteUrls;

public final class RequestBodyWriter implements Function1 {

    /**
     * arg must match the type that kind expects; nothing is checked until invoke casts it.
     */
    public RequestBodyWriter(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                MenuFooter menuFooter = (MenuFooter) this.arg;
                ObjectNode objectNode = (ObjectNode) arg;
                Intrinsics.checkNotNullParameter(objectNode, "$this$createObjectNode");
                objectNode.put("html", menuFooter.html);
                objectNode.put("siteText", menuFooter.siteText);
                objectNode.put("siteTextURL", menuFooter.siteUrl);
                // height is an Integer, and a null height is written as JSON null.
                objectNode.put("height", menuFooter.height);
                return Unit.INSTANCE;
            }
            case 1: {
                Site siteSummary = (Site)this.arg;
                ObjectNode objectNode = (ObjectNode)arg;
                Intrinsics.checkNotNullParameter(objectNode, "$this$createObjectNode");
                objectNode.put("title", siteSummary.title);
                SiteGroup siteGroup = siteSummary.sitegroup;
                // sitegroup is written as the group's id, or null when the site has no group.
                objectNode.put("sitegroup", siteGroup != null ? siteGroup.id : null);
                objectNode.put("rootURL", siteSummary.rootUrl);
                objectNode.put("homeURL", siteSummary.homeUrl);
                return Unit.INSTANCE;
            }
            case 2: {
                ContentDialogFragment fragment = (ContentDialogFragment)this.arg;
                ModalDependencies dependencies = (ModalDependencies)arg;
                ContentDialogFragment.Finder finder = ContentDialogFragment.companion;
                // Returns a Boolean rather than Unit: true when the two are equal under
                // Intrinsics.areEqual, which includes the case where both are null.
                return Intrinsics.areEqual(dependencies, fragment.getDependencies());
            }
            default: {
                LoginController loginController = (LoginController)this.arg;
                String siteId = (String)arg;
                ApiSettings apiSettings = ApiConfig.find(siteId);
                // No request is sent when ApiConfig.find has no settings for the site id.
                if (apiSettings != null) {
                    ApiRequest apiRequest = ApiRequest.create(ApiRequest.Builder.create(SiteUrls.urlFor(apiSettings), null), "logout", siteId, null, null, 117);
                    // The request goes out only if the dispatcher accepts it; otherwise nothing is
                    // sent and Unit is still returned.
                    if (loginController.dispatcher.canDispatch(apiRequest)) {
                        loginController.dispatcher.dispatch(apiRequest);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }

    public final Object arg;
    public final int kind;

}
