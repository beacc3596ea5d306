package app.content.viewmodel;

import app.viewbinding.ViewModelRegistry;
import functions.Function0;
import jvminternal.BaseLambda;
import jvminternal.ClassReferences;
import koin.KoinComponent;
import koin.KoinScopeComponent;
import koinregistry.ScopeRegistry;

/**
 * Looks up the ViewModelRegistry from Koin with no qualifier.
 */
public final class ContentHostResolver extends BaseLambda implements Function0 {
    public final KoinComponent component;

    public ContentHostResolver(KoinComponent component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        // A scoped component resolves from its own scope. Any other component falls back to the
        // Koin root scope.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : ((ScopeRegistry) component.getKoin().scopeRegistry).rootScope).get(null, ClassReferences.classOf(ViewModelRegistry.class));
    }
}
