/*
 * Context with no elements, used as the neutral value of plus: adding it changes nothing, and
 * adding anything to it yields that thing. fold returns the initial value untouched, get finds
 * nothing and minusKey has nothing to remove.
 */
package coroutine.context;

import java.io.Serializable;

import s9.p_2;

import t9.k_2;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    /**
     * Shared instance; Plus and CombineOperation detect emptiness by comparing against it with ==.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final <R> R fold(R initial, p_2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        k_2.e(operation, "operation");
        return initial;
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        k_2.e(key, "key");
        return null;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        k_2.e(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        k_2.e(context, "context");
        return context;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
