package handler;

import app.content.Tab;

import result.ContentRequestResult;

/**
 * One link in the chain that decides what to do with a content request: show it, open it outside,
 * hand it on, or leave it.
 */
public interface ContentRequestHandler {

    ContentRequestResult handleContentRequest(Tab contentRequest);

    boolean canHandleContentRequest(Tab contentRequest);
}
