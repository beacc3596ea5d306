package handler;

import result.UrlSchemeResult;

import app.content.Tab;

import result.ContentRequestResult;

/**
 * ContentRequestHandler as the URL-scheme handlers implement it, under their shorter method names;
 * the chain calls them through the ContentRequestHandler methods.
 */
public interface UrlSchemeHandler extends ContentRequestHandler {

    UrlSchemeResult handle(Tab contentRequest);

    boolean canHandle(Tab contentRequest);

    @Override
    default ContentRequestResult handleContentRequest(Tab contentRequest) {
        return handle(contentRequest);
    }

    @Override
    default boolean canHandleContentRequest(Tab contentRequest) {
        return canHandle(contentRequest);
    }
}
