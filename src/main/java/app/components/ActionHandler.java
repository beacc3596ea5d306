package app.components;

import app.callback.CallbackResult;
import bridge.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

/**
 * The ContentSubmitter: a content request that expects native results gets a Callback, and each
 * result is handed to the request's function in the request's scope. The screen (kind 1) and the
 * context-action route (kind 0, MainServiceFactory case 7) submit alike.
 */
public final class ActionHandler implements ContentSubmitter {
    public final EntryPointDependenciesImpl host;
    public final int kind;

    public ActionHandler(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.host = entryPointDependenciesImpl;
        this.kind = i;
    }

    @Override
    public final Callback invoke(CoroutineScope scope, Function1<? super CallbackResult, Unit> onResult) {
        return EntryPointDependenciesKt.callbackIn(scope, onResult);
    }
}
