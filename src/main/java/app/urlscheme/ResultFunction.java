/*
 * Adapts ActivityLifecycleMonitor.getActivity to a one-argument Kotlin function whose argument is
 * the coroutine continuation, so the suspending lookup can be stored and passed around as a plain
 * Function1.
 */
package app.urlscheme;

import kotlin.coroutines.Continuation;

import activity.ActivityLifecycleMonitor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to ActivityLifecycleMonitor.getActivity. */
public final class ResultFunction extends FunctionReferenceImpl
	implements Function1 {
	public ResultFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
		super(arity, receiver, owner, name, signature, flags);
	}

	@Override
	public Object invoke(Object p0) {
		return ((ActivityLifecycleMonitor)this.receiver).getActivity((Continuation)p0);
	}
}
