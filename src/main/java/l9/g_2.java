package l9;

import components.FactoryComponent;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Koin definitions of the app that R8 merged into one class under this name; kind picks the
 * definition. Kind 1 makes a new FactoryComponent.
 */
public final class g_2 extends Lambda implements Function2 {
    public final int kind;

    public g_2(int kind) {
        super(2);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object params) {
        Intrinsics.checkNotNullParameter((Scope) scope, "$this$factory");
        Intrinsics.checkNotNullParameter((ParametersHolder) params, "it");
        return new FactoryComponent();
    }
}
