/*
 * Two binary operations selected by variant. Variant 0 joins context elements into one
 * comma-separated string during a fold; any other variant is the Koin single definition that
 * ActivityFunctionDispatcher's variant 11 registers, building a ResourceProvider.
 */
package coroutine.context;

import android.content.Context;
import android.content.res.Resources;

import app.components.ComponentDefaults;

import app.resources.ResourceProvider;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class ContextOperation implements Function2 {
    public final int variant;

    public ContextOperation(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object param1, Object param2) {
        try {
            switch (variant) {
                case 0: {
                    String acc = (String) param1;
                    CoroutineContext.Element element = (CoroutineContext.Element) param2;
                    Intrinsics.checkNotNullParameter(acc, "acc");
                    Intrinsics.checkNotNullParameter(element, "element");
                    // The empty accumulator marks the first element, so no leading separator is
                    // written: "" then A gives "A", then B gives "A, B".
                    if (acc.length() == 0) {
                        return element.toString();
                    } else {
                        return acc + ", " + element;
                    }
                }
                default: {
                    Scope scope = (Scope) param1;
                    ParametersHolder it = (ParametersHolder) param2;
                    Module module = ComponentDefaults.defaultModule;
                    Intrinsics.checkNotNullParameter(scope, "$this$single");
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Takes the Android context registered with Koin, so the application must have
                    // supplied one before this singleton is first resolved.
                    Context context = ModuleExtKt.androidContext(scope);
                    Resources resources = context.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                    // Wraps the context's Resources; the singleton kind means one instance per
                    // Koin container.
                    return new ResourceProvider(resources);
                }
            }
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
