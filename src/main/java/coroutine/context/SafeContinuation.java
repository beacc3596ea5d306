/*
 * Wraps a continuation so that its result can arrive either before or after the caller asks for
 * it, and reaches the delegate at most once. The result field starts at UNDECIDED and then holds
 * either a stored value (resumed first) or COROUTINE_SUSPENDED (asked first), moving on to RESUMED
 * once the value is forwarded. The caller starts the async work and then calls getOrThrow;
 * resumeWith may run on any thread, and every transition uses compare-and-set.
 */
package coroutine.context;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

public final class SafeContinuation<T> implements Continuation<T>, CoroutineStackFrame {
    private volatile Object result;
    public final Continuation<T> delegate;
    /**
     * Atomic view of the result field; newUpdater requires that the named field exist and be
     * volatile.
     */
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                    SafeContinuation.class,
                    Object.class,
                    "result");

    public SafeContinuation(Continuation<? super T> delegate) {
        CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
        this.delegate = (Continuation<T>) delegate;
        this.result = undecided;
    }

    public final Object getOrThrow() {
        try {
            Object result = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            if (result == undecided) {
                AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                do {
                    // Asked before any result: mark the state suspended and tell the caller to
                    // suspend; the later resumeWith forwards the value to the delegate.
                    if (updater.compareAndSet(this, undecided, suspended)) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                } while (updater.get(this) == undecided);
                result = this.result;
            }

            // RESUMED means the value has already gone to the delegate, so the caller must suspend
            // rather than get it twice.
            if (result == CoroutineSingletons.RESUMED) {
                result = CoroutineSingletons.COROUTINE_SUSPENDED;
            } else if (result instanceof Result.Failure) {
                // A failure result is thrown in the caller's frame instead of being returned.
                throw ((Result.Failure) result).exception;
            }
            return result;
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation<T> continuation = this.delegate;
        return continuation instanceof CoroutineStackFrame ? (CoroutineStackFrame) continuation : null;
    }

    @Override
    public final CoroutineContext getContext() {
        return delegate.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        while (true) {
            Object current = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            if (current == undecided) {
                AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                do {
                    // Resumed before anyone asked: the value is stored for getOrThrow to return
                    // directly; a lost swap sends the outer loop back to re-read the state.
                    if (updater.compareAndSet(this, undecided, result)) {
                        return;
                    } else {
                        continue;
                    }
                } while (updater.get(this) == undecided);
                continue;
            } else {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                if (current != suspended) {
                    // A stored value or RESUMED here means a second resume.
                    throw new IllegalStateException("Already resumed");
                } else {
                    AtomicReferenceFieldUpdater updater = RESULT_UPDATER;
                    CoroutineSingletons resumed = CoroutineSingletons.RESUMED;
                    do {
                        // Moving to RESUMED before forwarding makes any later resume fail; the
                        // delegate then runs on the resuming thread.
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
    public final StackTraceElement getStackTraceElement() {
        return null;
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
