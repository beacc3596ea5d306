/*
 * Context element that can intercept continuations, found in a context through the shared
 * InterceptorKey.
 */
package coroutine.context;

public interface ContinuationInterceptor extends CoroutineContext.Element {

    static final int zero = 0;

    void releaseInterceptedContinuation(Continuation<?> continuation);

    ha.i_2 interceptContinuation(Continuation continuation);

    public static final class InterceptorKey implements CoroutineContext.Key<ContinuationInterceptor> {

        /**
         * One key object serves every interceptor, so lookups compare against this instance.
         */
        public static final InterceptorKey INSTANCE = new InterceptorKey();
    }

}
