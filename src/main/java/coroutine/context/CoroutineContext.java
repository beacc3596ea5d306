package coroutine.context;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keyed set of elements. plus merges, minusKey removes, get looks up, and fold visits each
 * element.
 */
public interface CoroutineContext {

  final class Plus {

      public static CoroutineContext plus(CoroutineContext receiver, CoroutineContext context) {
          Intrinsics.checkNotNullParameter(context, "context");
          // Adding the empty context returns the receiver. Otherwise each element of the argument
          // is folded in, and it wins over a receiver entry with the same key.
          return context == EmptyCoroutineContext.INSTANCE ? receiver : (CoroutineContext) context.fold(receiver, new CombineOperation(0));
      }
  }

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Key<?> key);

    <E extends Element> E get(Key<E> key);

    <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    interface Element extends CoroutineContext {

      public final class ElementDefaults {
          public static <E extends Element> E get(Element element, Key<E> key) {
              Intrinsics.checkNotNullParameter(key, "key");
              // A single element answers only for its own key and gives null for any other.
              return !Intrinsics.areEqual(element.getKey(), key) ? null : (E) element;
          }

          public static CoroutineContext minusKey(Element element, Key<?> key) {
              Intrinsics.checkNotNullParameter(key, "key");
              // Removing its own key leaves the empty context.
              return !Intrinsics.areEqual(element.getKey(), key) ? element : (CoroutineContext) EmptyCoroutineContext.INSTANCE;
          }
      }

      Key<?> getKey();
    }

    interface Key<E extends Element> {
    }

}
