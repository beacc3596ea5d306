package app.content.viewmodel;

import app.callback.CallbackHandler;

/**
 * What a screen's content needs to serve its pages: the factory of the handlers that run the
 * pages' native calls.
 */
public abstract class ContentPageViewModel {
    public final CallbackHandler.Factory handlerFactory = new CallbackHandler.Factory();
}
