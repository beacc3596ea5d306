/*
 * When invoked, resolves the ViewModelRegistry from Koin. It uses the component's own scope if the
 * component is a scope component, and Koin's root scope otherwise, with no qualifier and no
 * parameters.
 */
package app.content.viewmodel;

import app.viewbinding.ViewModelRegistry;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.registry.ScopeRegistry;

public final class ServiceLookupInitializer extends Lambda implements Function0 {
    /**
     * The component whose scope or Koin instance is searched. No lookup happens until invoke is
     * called.
     */
    public final KoinComponent koin;

    public ServiceLookupInitializer(KoinComponent component) {
        super(0);
        this.koin = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.koin;
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : ((ScopeRegistry) component.getKoin().getScopeRegistry()).getRootScope()).get(Reflection.getOrCreateKotlinClass(ViewModelRegistry.class), null, null);
    }
}
