package coroutine.context;

import kotlinx.coroutines.CoroutineScope;

import java.util.Collection;

import app.components.ComponentDefaults;

import kotlin.jvm.functions.Function2;

import scoped.ScopedComponent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import app.viewbinding.ViewModelRegistry;

/**
 * Fold steps picked by variant. 0 adds one element to an accumulated context, and any other value
 * builds a ScopedComponent.
 */
public final class CombineOperation implements Function2 {
    public final int variant;

    public CombineOperation(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object param1, Object param2) {
        switch (variant) {
            case 0: {
                CoroutineContext acc = (CoroutineContext) param1;
                CoroutineContext.Element element = (CoroutineContext.Element) param2;
                CoroutineContext element2 = element;
                Intrinsics.checkNotNullParameter(acc, "acc");
                Intrinsics.checkNotNullParameter(element2, "element");
                // Removing any entry under the same key first lets the new element replace it, so
                // each key appears at most once.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // If nothing else is left, the element alone is the result.
                if (minusKey != emptyCoroutineContext) {
                    ContinuationInterceptor.InterceptorKey key = ContinuationInterceptor.InterceptorKey.INSTANCE;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(key);
                    // With no interceptor present, the element is simply combined with the rest.
                    if (continuationInterceptor == null) {
                        element2 = new CombinedContext(element, minusKey);
                    } else {
                        // The interceptor is taken out and passed first when rebuilding. It keeps
                        // that place however many elements are added after it. Adding B to [A, I]
                        // gives (I, (B, A)).
                        CoroutineContext minusKey2 = minusKey.minusKey(key);
                        if (minusKey2 == emptyCoroutineContext) {
                            element2 = new CombinedContext(continuationInterceptor, element2);
                        } else {
                            element2 = new CombinedContext(continuationInterceptor, new CombinedContext(element, minusKey2));
                        }
                    }
                }
                return (CoroutineContext) element2;
            }
            // Positional parameters: index 0 is read as f0_2 and index 1 as a Collection. The
            // registry is resolved from the scope.
            default: {
                Scope scope = (Scope) param1;
                ParametersHolder it = (ParametersHolder) param2;
                Module module = ComponentDefaults.defaultModule;
                Intrinsics.checkNotNullParameter(scope, "$this$factory");
                Intrinsics.checkNotNullParameter(it, "<destruct>");
                CoroutineScope coroutineScopeHolder = (CoroutineScope) it.elementAt(0, Reflection.getOrCreateKotlinClass(CoroutineScope.class));
                Collection parameters = (Collection) it.elementAt(1, Reflection.getOrCreateKotlinClass(Collection.class));
                return new ScopedComponent(coroutineScopeHolder, (ViewModelRegistry) scope.get(Reflection.getOrCreateKotlinClass(ViewModelRegistry.class), null, null), parameters);
            }
        }
    }
}
