package mapping;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import app.api.HelloResult;
import app.api.LocateSiteApiResponse;
import app.api.NavigationMenuResponse;
import json.JsonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import okio.internal.ZipEntry;

/**
 * Small functions that R8 merged into one class under this name; kind picks the function.
 * Kind 7 gives the navigation menu's search form.
 * Kind 3 writes a LocateSiteApiResponse as {"prompt":{..},"summary":..}, the shape the locatesite
 * reply gives it, so that the stored copy reads back the same way. Kind 12 is okio
 * ResourceFileSystem's zip filter: class files are never resources.
 */
public final class PlainTypeFactory implements Function1 {
    public final int kind;

    public PlainTypeFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 7: {
                // The drawer's search box: the navigation menu's search form, none without a menu.
                NavigationMenuResponse menu = (NavigationMenuResponse) obj;
                return menu != null ? menu.searchInput : null;
            }
            case 5: {
                // The navigation menu's hash of a general result (its twin ActivityFunctionDispatcher
                // kind 5 gives the user menu's); the menus are asked again when either changes.
                return ((HelloResult.Success) obj).navigationMenuApiHash;
            }
            case 12: {
                ZipEntry entry = (ZipEntry) obj;
                return !StringsKt.endsWith(entry.getCanonicalPath().name(), ".class", true);
            }
            default: {
                LocateSiteApiResponse response = (LocateSiteApiResponse) obj;
                ObjectNode root = new ObjectMapper().createObjectNode();
                root.set("prompt", JsonUtils.toJson(response.promptData));
                root.put("summary", response.summary);
                return root.toString();
            }
        }
    }
}
