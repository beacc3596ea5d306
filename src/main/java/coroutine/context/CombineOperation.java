/*
 * Two binary operations selected by variant. Variant 0 is the fold step that CoroutineContext.Plus
 * uses to merge contexts; any other variant builds a ScopedComponent.
 */
package coroutine.context;

import ca.f0_2;

import java.util.Collection;

import app.components.ComponentDefaults;

import s9.p_2;

import scoped.ScopedComponent;

import t9.k_2;
import t9.t_2;

import app.viewbinding.ViewModelRegistry;

public final class CombineOperation implements p_2 {
    public final int variant;

    public CombineOperation(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object i(Object param1, Object param2) {
        switch (variant) {
            case 0: {
                CoroutineContext acc = (CoroutineContext) param1;
                CoroutineContext.Element element = (CoroutineContext.Element) param2;
                CoroutineContext element2 = element;
                k_2.e(acc, "acc");
                k_2.e(element2, "element");
                // Drops any element with the same key from the accumulator, so the newer element
                // replaces it.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
                // If nothing is left, the result is just the element; for example, acc = A and an
                // element A′ with A's key give A′.
                if (minusKey != emptyCoroutineContext) {
                    ContinuationInterceptor.InterceptorKey key = ContinuationInterceptor.InterceptorKey.INSTANCE;
                    // An interceptor already in the context is pulled out and re-wrapped as the
                    // outer part, so each merge keeps it in the outermost CombinedContext.
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(key);
                    if (continuationInterceptor == null) {
                        element2 = new CombinedContext(element, minusKey);
                    } else {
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
            default: {
                yd.b_2 scope = (yd.b_2) param1;
                vd.a_2 it = (vd.a_2) param2;
                ud.a_2 module = ComponentDefaults.defaultModule;
                k_2.e(scope, "$this$factory");
                k_2.e(it, "<destruct>");
                f0_2 coroutineScopeHolder = (f0_2) it.a(0, t_2.a(f0_2.class));
                Collection parameters = (Collection) it.a(1, t_2.a(Collection.class));
                // Built from the two destructured parameters at indexes 0 and 1 and a
                // ViewModelRegistry; the casts fail if those values have other types.
                return new ScopedComponent(coroutineScopeHolder, (ViewModelRegistry) scope.a(null, t_2.a(ViewModelRegistry.class)), parameters);
            }
        }
    }
}
