package handler;

import java.util.List;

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
                return handler.handleContentRequest(contentRequest);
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
