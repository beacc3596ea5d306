/*
 * Base for a coroutine context element that is a one-element context under a fixed key. Lookups
 * and removals match only that key, fold visits just this element, and plus merges through the
 * shared CoroutineContext.Plus logic.
 */
package coroutine.context;

import s9.p_2;

import t9.k_2;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    public final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        this.key = key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        k_2.e(context, "context");
        // Adding the empty context returns this element unchanged.
        return CoroutineContext.Plus.plus(this, context);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementDefaults.minusKey(this, key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.ElementDefaults.get(this, key);
    }

    @Override
    public final CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public final <R> R fold(R initial, p_2<? super R, ? super Element, ? extends R> operation) {
        k_2.e(operation, "operation");
        // Exactly one call: operation(initial, this).
        return operation.i(initial, this);
    }
}
