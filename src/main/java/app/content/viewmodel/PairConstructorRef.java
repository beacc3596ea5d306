/*
 * A function reference to Pair's two-argument constructor, exposed as a three-argument function
 * that pairs a Boolean with Insets. PAIR_FACTORY is the one shared instance.
 */
package app.content.viewmodel;

import androidx.core.graphics.Insets;

import kotlin.Pair;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.AdaptedFunctionReference;

public final class PairConstructorRef extends AdaptedFunctionReference implements Function3 {
    public static final PairConstructorRef PAIR_FACTORY = new PairConstructorRef(3, Pair.class, "<init>", "<init>(Ljava/lang/Object;Ljava/lang/Object;)V", 4);

    public PairConstructorRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // A null first argument throws NullPointerException when it is unboxed. A second argument
        // that is not Insets throws ClassCastException, while null is accepted.
        return new Pair<>(((Boolean) p1).booleanValue(), (Insets) p2);
    }
}
