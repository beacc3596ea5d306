/*
 * Bound to a Multi2 receiver, it answers whether a given plugin equals what g5.a_2.p yields for
 * the session state held at call time. The answer is a boxed Boolean.
 */
package app.content;

import app.plugin.Plugin;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class CurrentSessionMatcher extends FunctionReferenceImpl implements Function1 {
    public CurrentSessionMatcher(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        Plugin plugin = (Plugin) obj;
        // A null plugin throws before any comparison. The session state is read fresh on each
        // call.
        Intrinsics.checkNotNullParameter(plugin, "p0");
        return Intrinsics.areEqual(g5.a_2.p((SessionState) ((Multi2) this.receiver).sessionHolder.stateFlow.getValue()), plugin);
    }
}
