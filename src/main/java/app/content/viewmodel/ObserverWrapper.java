/*
 * Wraps a Kotlin one-argument function as a LiveData Observer that forwards each change to it.
 * Equality and hash are taken from the wrapped function, so two wrappers of the same function are
 * treated as one observer.
 */
package app.content.viewmodel;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ObserverWrapper implements Observer, FunctionAdapter {
    public final Function1 function;

    public ObserverWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean isObserver = obj instanceof Observer;
        boolean same = false;
        // Only an Observer that is also a FunctionAdapter can compare equal, and its delegate must
        // equal this function.
        if (isObserver && obj instanceof FunctionAdapter) {
            Object other = ((FunctionAdapter) obj).getFunctionDelegate();
            same = Intrinsics.areEqual(this.function, other);
        }
        return same;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }
}
