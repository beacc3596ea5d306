/*
 * Resolves a ViewModelRegistry from Koin when invoked, for use as a lazy initializer. A component
 * that is a KoinScopeComponent is asked through its own scope; any other component is asked
 * through the root scope of its Koin instance's scope registry.
 */
package app.content.viewmodel;

import app.viewbinding.ViewModelRegistry;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.registry.ScopeRegistry;

public final class ContentHostResolver extends Lambda implements Function0 {
    public final KoinComponent component;

    public ContentHostResolver(KoinComponent component) {
        super(0);
        this.component = component;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.component;
        // No qualifier and no parameters are passed, so the default ViewModelRegistry definition
        // is returned; Koin throws if none is defined.
        return (component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : ((ScopeRegistry) component.getKoin().getScopeRegistry()).getRootScope()).get(Reflection.getOrCreateKotlinClass(ViewModelRegistry.class), null, null);
    }
}
