package coroutine.context;

import android.content.Context;
import android.content.res.Resources;

import app.components.ComponentDefaults;

import resources.AndroidResourceProvider;

import s9.p_2;

import t9.k_2;
import t9.t_2;

/**
 * Two-argument operation chosen by variant. 0 joins element text for a context's string form, and
 * any other value builds a ResourceProvider from the Android Context.
 */
public final class ContextOperation implements p_2 {
    public final int variant;

    public ContextOperation(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object i(Object param1, Object param2) {
        try {
            switch (variant) {
                case 0: {
                    String acc = (String) param1;
                    CoroutineContext.Element element = (CoroutineContext.Element) param2;
                    k_2.e(acc, "acc");
                    k_2.e(element, "element");
                    // An empty accumulator means no element yet, so there is no leading separator.
                    // Folding A then B gives "A, B".
                    if (acc.length() == 0) {
                        return element.toString();
                    } else {
                        return acc + ", " + element;
                    }
                }
                default: {
                    yd.b_2 scope = (yd.b_2) param1;
                    vd.a_2 it = (vd.a_2) param2;
                    ud.a_2 module = ComponentDefaults.defaultModule;
                    k_2.e(scope, "$this$single");
                    k_2.e(it, "it");
                    Context context;
                    // Any failure to resolve the Context becomes one configuration error asking
                    // for the Android Context to be registered.
                    try {
                        context = (Context) scope.a(null, t_2.a(Context.class));
                    } catch (Exception e) {
                        throw new kd.a_2("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.");
                    }
                    Resources resources = context.getResources();
                    k_2.d(resources, "getResources(...)");
                    return new AndroidResourceProvider(resources);
                }
            }
        } catch (Throwable exception) {
            // Throwables, checked ones included, leave unchanged instead of being wrapped.
            throw rethrow(exception);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
