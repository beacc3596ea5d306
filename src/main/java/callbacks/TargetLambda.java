package callbacks;

import app.api.MenuSearchInput;
import app.content.Tab;
import app.content.viewmodel.WebViewViewModel;
import app.pipeline.ContentPipeline;
import com.fasterxml.jackson.databind.node.ObjectNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Function1 whose body is chosen by kind. Kind 0 hands a
 * web view's download URL to its view model; kind 1 writes a menu search form; kind 2 opens a tab
 * in the pipeline's stack.
 */
public final class TargetLambda implements Function1 {
    public final int kind;
    public final Object target;

    public TargetLambda(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((WebViewViewModel) this.target).requestDownload((String) obj);
                return Unit.INSTANCE;
            case 1: {
                // The navigation menu's search form, with the keys MenusApiResponse reads.
                MenuSearchInput searchInput = (MenuSearchInput) this.target;
                ObjectNode objectNode = (ObjectNode) obj;
                objectNode.put("actionURL", searchInput.actionUrl);
                objectNode.put("textInputName", searchInput.name);
                objectNode.put("textInputPlaceholder", searchInput.placeholder);
                return Unit.INSTANCE;
            }
            case 2:
            default:
                return ((ContentPipeline) this.target).contentRequests.submit((Tab) obj);
        }
    }
}
