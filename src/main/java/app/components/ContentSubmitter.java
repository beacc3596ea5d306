package app.components;

import app.callback.CallbackResult;
import bridge.Callback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Gives a content request the Callback its native results come back through: they are handed to
 * the function, in the scope.
 */
public interface ContentSubmitter extends Function2<CoroutineScope, Function1<? super CallbackResult, Unit>, Callback> {
}
