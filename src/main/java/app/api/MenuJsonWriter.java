package app.api;

import com.fasterxml.jackson.databind.node.ObjectNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Writer of the navigation menu's footer for the cached menus reply (ActivityFunctionDispatcher
 * kind 2), with the keys MenusApiResponse reads. R8 gave the merged lambda a kind; only 0 is used.
 */
public final class MenuJsonWriter implements Function1 {
    public final Object arg;
    public final int kind;

    public MenuJsonWriter(Object arg, int kind) {
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        MenuFooter menuFooter = (MenuFooter) this.arg;
        ObjectNode objectNode = (ObjectNode) arg;
        Intrinsics.checkNotNullParameter(objectNode, "$this$createObjectNode");
        // A null field is written as JSON null, not omitted; siteUrl goes under "siteTextURL".
        objectNode.put("html", menuFooter.html);
        objectNode.put("siteText", menuFooter.siteText);
        objectNode.put("siteTextURL", menuFooter.siteUrl);
        objectNode.put("height", menuFooter.height);
        return Unit.INSTANCE;
    }
}
