package app.content.viewmodel;

import app.viewbinding.ViewModelRegistry;
import t9.Lambda;
import t9.Reflection;

/**
 * Resolves ViewModelRegistry from the given component, with no lookup parameters. It backs the
 * lazy value created in WebViewContainerBinder.
 */
public final class ServiceLookupInitializer extends Lambda implements s9.Function0 {
    public final od.a_2 koin;

    public ServiceLookupInitializer(od.a_2 component) {
        super(0);
        this.koin = component;
    }

    @Override
    public final Object invoke() {
        od.a_2 component = this.koin;
        return (component instanceof od.b_2 ? ((od.b_2) component).a() : ((xd.b_2) component.c().d).b).a(null, Reflection.getOrCreateKotlinClass(ViewModelRegistry.class));
    }
}
