package app.components;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/** Suspending function of a URL: opens it as content of the app. */
public interface LaunchUrlHandler extends Function2<String, Continuation<? super Unit>, Object> {
}
