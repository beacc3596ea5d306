/*
 * Builds the component for a Koin factory lookup. Koin calls invoke with the lookup's scope and
 * parameters, which are only checked for null, and each call returns a new FactoryComponent.
 */
package components;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

/**
 * Koin definitions of the app; kind picks the definition. Kind 1 makes a new FactoryComponent.
 */
public final class FactoryComponentDefinition extends Lambda implements Function2 {
    public final int kind;

    public FactoryComponentDefinition(int kind) {
        // Arity 2, matching Function2's scope and parameters arguments.
        super(2);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object params) {
        // The casts throw ClassCastException if anything other than a Scope and a ParametersHolder
        // is passed.
        Intrinsics.checkNotNullParameter((Scope) scope, "$this$factory");
        Intrinsics.checkNotNullParameter((ParametersHolder) params, "it");
        return new FactoryComponent();
    }
}
