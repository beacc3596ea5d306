package handler;

import java.util.List;

import result.FallbackPolicy;
import app.content.Tab;

import kotlin.jvm.internal.Intrinsics;

import result.ContentRequestResult;

/**
 * Asks its handlers in order; the first that can handle a request handles it.
 */
public final class ChainedContentRequestHandler implements ContentRequestHandler {
    public final List<ContentRequestHandler> handlers;

    public ChainedContentRequestHandler(List<? extends ContentRequestHandler> handlers) {
        Intrinsics.checkNotNullParameter(handlers, "handlers");
        this.handlers = (List<ContentRequestHandler>) handlers;
    }

    @Override
    public ContentRequestResult handleContentRequest(Tab contentRequest) {
        for (ContentRequestHandler handler : handlers) {
            if (handler.canHandleContentRequest(contentRequest)) {
                ContentRequestResult result = handler.handleContentRequest(contentRequest);
                // A handler that leaves the request to the default (an external link with no
                // plug-in for it, an unknown kgonative command) hands it to the chain's last
                // handler, which opens it outside the app.
                ContentRequestHandler last = handlers.get(handlers.size() - 1);
                if (result instanceof ContentRequestResult.Unhandled && handler != last
                        && ((ContentRequestResult.Unhandled) result).fallbackPolicy == FallbackPolicy.Default.INSTANCE) {
                    return last.handleContentRequest(contentRequest);
                }
                return result;
            }
        }
        // No handler claims it: whoever runs the chain decides what the default is.
        return new ContentRequestResult.Unhandled(contentRequest);
    }

    @Override
    public boolean canHandleContentRequest(Tab contentRequest) {
        for (ContentRequestHandler handler : handlers) {
            if (handler.canHandleContentRequest(contentRequest)) {
                return true;
            }
        }
        return false;
    }
}
