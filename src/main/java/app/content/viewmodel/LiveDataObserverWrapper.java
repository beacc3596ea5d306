/*
 * Adapts a Kotlin one-argument function into a LiveData Observer that forwards every change to it.
 * Equality and hash come from that function, so two wrappers of one function count as the same
 * observer.
 */
package app.content.viewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserverWrapper implements Observer, FunctionAdapter {
    public final Function1 callback;

    public LiveDataObserverWrapper(Function1 function) {
        this.callback = function;
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return this.callback;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality needs both Observer and FunctionAdapter; a plain Observer is never equal, even
        // one doing the same work.
        boolean isObserver = obj instanceof Observer;
        boolean same = false;
        if (isObserver && obj instanceof FunctionAdapter) {
            Object other = ((FunctionAdapter) obj).getFunctionDelegate();
            same = Intrinsics.areEqual(this.callback, other);
        }
        return same;
    }

    @Override
    public final int hashCode() {
        // Hashes the delegate, matching equals, which compares delegates.
        return this.callback.hashCode();
    }
}
