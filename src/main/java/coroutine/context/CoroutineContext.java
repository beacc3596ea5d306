/*
 * Immutable, indexed set of elements keyed by Key, with plus to merge, minusKey to remove, get to
 * look up and fold to visit. A single element is itself a one-element context, matched through
 * ElementDefaults.
 */
package coroutine.context;

import s9.p_2;

import t9.k_2;

public interface CoroutineContext {

  final class Plus {

      public static CoroutineContext plus(CoroutineContext receiver, CoroutineContext context) {
          k_2.e(context, "context");
          // Merges by folding each element of the argument into the receiver with CombineOperation
          // 0, so the argument's elements replace elements that have the same key.
          return context == EmptyCoroutineContext.INSTANCE ? receiver : (CoroutineContext) context.fold(receiver, new CombineOperation(0));
      }
  }

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Key<?> key);

    <E extends Element> E get(Key<E> key);

    <R> R fold(R initial, p_2<? super R, ? super Element, ? extends R> operation);

    interface Element extends CoroutineContext {

      public final class ElementDefaults {
          public static <E extends Element> E get(Element element, Key<E> key) {
              k_2.e(key, "key");
              return !k_2.a(element.getKey(), key) ? null : (E) element;
          }

          public static CoroutineContext minusKey(Element element, Key<?> key) {
              k_2.e(key, "key");
              return !k_2.a(element.getKey(), key) ? element : (CoroutineContext) EmptyCoroutineContext.INSTANCE;
          }
      }

      Key<?> getKey();
    }

    interface Key<E extends Element> {
    }

}
