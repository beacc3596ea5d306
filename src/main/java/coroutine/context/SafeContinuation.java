package coroutine.context;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Lets a result arrive either before or after the caller asks for it. The result field starts
 * UNDECIDED. It becomes the value if resumed first, or COROUTINE_SUSPENDED if the caller asked
 * first, and then RESUMED.
 */
public final class SafeContinuation<T> implements Continuation<T>, n9.d_2 {
    private volatile Object result;
    public final Continuation<T> delegate;
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    SafeContinuation.class,
                    Object.class,
                    "result");

    public SafeContinuation(Continuation<? super T> delegate) {
        m9.a_2 undecided = m9.a_2.UNDECIDED;
        this.delegate = (Continuation<T>) delegate;
        this.result = undecided;
    }

    public final Object getOrThrow() {
        try {
            Object result = this.result;
            m9.a_2 undecided = m9.a_2.UNDECIDED;
            if (result == undecided) {
                AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                m9.a_2 suspended = m9.a_2.COROUTINE_SUSPENDED;
                // The caller came first, so it marks the field suspended and a later resumeWith
                // forwards to the delegate. If a resume raced in, the loop ends and the stored
                // value is read.
                do {
                    if (updater.compareAndSet(this, undecided, suspended)) {
                        return m9.a_2.COROUTINE_SUSPENDED;
                    }
                } while (updater.get(this) == undecided);
                result = this.result;
            }

            // RESUMED means the value already went to the delegate, so the caller still reports
            // suspension.
            if (result == m9.a_2.RESUMED) {
                result = m9.a_2.COROUTINE_SUSPENDED;
            } else if (result instanceof h9.i_2.a_2) {
                throw ((h9.i_2.a_2) result).d;
            }
            return result;
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    @Override
    public final n9.d_2 getCallerFrame() {
        Continuation<T> continuation = this.delegate;
        return continuation instanceof n9.d_2 ? (n9.d_2) continuation : null;
    }

    @Override
    public final CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        while (true) {
            Object current = this.result;
            m9.a_2 undecided = m9.a_2.UNDECIDED;
            // Resumed before the caller checked, so the value is stored for getOrThrow to return.
            if (current == undecided) {
                AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                do {
                    if (updater.compareAndSet(this, undecided, result)) {
                        return;
                    } else {
                        continue;
                    }
                } while (updater.get(this) == undecided);
                continue;
            } else {
                m9.a_2 suspended = m9.a_2.COROUTINE_SUSPENDED;
                // Any other state means a result was already delivered, so a second resume is
                // rejected.
                if (current != suspended) {
                    throw new IllegalStateException("Already resumed");
                } else {
                    AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                    m9.a_2 resumed = m9.a_2.RESUMED;
                    do {
                        // Only the thread that wins the switch to RESUMED forwards the value, so
                        // the delegate is resumed at most once.
                        if (updater.compareAndSet(this, suspended, resumed)) {
                            delegate.resumeWith(result);
                            return;
                        }
                    } while (updater.get(this) == suspended);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + delegate;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
