/*
 * Shared three-argument function that builds a Pair from a Boolean and an Insets. Padding
 * collectors such as ContentPaddingCollector take pairs of this shape.
 */
package app.content.viewmodel;

import androidx.core.graphics.Insets;

import kotlin.Pair;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.AdaptedFunctionReference;

// Reference to Pair's constructor, pairing a flag with insets.
public final class PairConstructor extends AdaptedFunctionReference implements Function3 {
    /**
     * The arity of 3 matches invoke; the third argument is never read.
     */
    public static final PairConstructor INSTANCE = new PairConstructor(3, Pair.class, "<init>", "<init>(Ljava/lang/Object;Ljava/lang/Object;)V", 4);

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The first two arguments must be a Boolean and an Insets, or the casts throw. The Boolean
        // is unboxed and boxed again inside the Pair.
        return new Pair(((Boolean) obj).booleanValue(), (Insets) obj2);
    }

    public PairConstructor(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
