/*
 * Builds Koin modules once, in the static initializer, and exposes them as constants. Each module
 * is created by ModuleDSLKt.module with a declaration object as its body. defaultModule then gets
 * more definitions added after that body has run, including a root-scope singleton for
 * ContentRouter. The nested Lambda classes are Koin definition functions: given a Scope and a
 * ParametersHolder, each one checks both and builds one new instance.
 */
package app.components;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;
import org.koin.dsl.ModuleDSLKt;

import activity.ActivityFunctionDispatcher;
import app.api.ResponseMapper;
import app.viewbinding.ContentRouter;
import app.viewbinding.ViewModelRegistry;
import viewbinding.ContentViewBinding;

public final class ComponentDefaults {
    /**
     * Holds exactly one module, built from the dispatcher with argument 12; CollectionsKt.listOf
     * gives a read-only list.
     */
    public static final List<Module> configList;
    public static final Module defaultModule;
    public static final Module secondaryConfig;

    static {
        // Each config starts as a fresh Koin Module(false) that the initializer fills in. The
        // constructor argument is passed as given, and 11 and 12 build different modules from the
        // same dispatcher class.
        final ActivityFunctionDispatcher defaultInit = new ActivityFunctionDispatcher(11);
        // The false argument sets createdAtStart, so definitions added to this module later are
        // not queued for eager creation by the check in singleContentRouter.
        defaultModule = ModuleDSLKt.module(false, defaultInit);
        // The content lists' layouts (ContentRouterResolver), a singleton beside ViewModelRegistry.
        singleContentRouter(defaultModule);
        // The drawer's row adapter (NavigationMenuBinder asks for one per drawer).
        app.menu.MenuRowParametersKt.navigationMenuAdapter(defaultModule);
        // ResponseMapper takes the same place as the dispatchers, as the body that fills the
        // module.
        final ResponseMapper secondaryInit = new ResponseMapper(9);
        Module secondaryModule = ModuleDSLKt.module(false, secondaryInit);
        secondaryConfig = secondaryModule;
        final ActivityFunctionDispatcher listInit = new ActivityFunctionDispatcher(12);
        Module listModule = ModuleDSLKt.module(false, listInit);
        configList = CollectionsKt.listOf(listModule);
    }

    /**
     * Both arguments are passed to Intrinsics.checkNotNullParameter with the names "$this$single"
     * and "it". Each call then returns a new ContentViewBinding.
     */
    public static final class SingleContentModuleFactory extends Lambda implements Function2 {
        @Override
        public final Object invoke(Object scope, Object paramsHolder) {
            Scope scope2 = (Scope) scope;
            ParametersHolder params = (ParametersHolder) paramsHolder;
            Intrinsics.checkNotNullParameter(scope2, "$this$single");
            Intrinsics.checkNotNullParameter(params, "it");
            return new ContentViewBinding();
        }

        public SingleContentModuleFactory(int i) {
            super(i);
        }
    }

    /**
     * Koin definition function: after non-null checks on the scope and parameters, each call
     * returns a new ViewModelRegistry, and one instance is kept only when a single-instance
     * factory wraps it.
     */
    public static final class SingleTabModuleFactory extends Lambda implements Function2 {
        @Override
        public final Object invoke(Object scope, Object paramsHolder) {
            Scope scope2 = (Scope) scope;
            ParametersHolder params = (ParametersHolder) paramsHolder;
            Intrinsics.checkNotNullParameter(scope2, "$this$single");
            Intrinsics.checkNotNullParameter(params, "it");
            return new ViewModelRegistry();
        }

        public SingleTabModuleFactory(int i) {
            super(i);
        }
    }

    /**
     * Registers ContentRouter as a singleton in the root scope, keyed by its Kotlin class with no
     * qualifier and no secondary types, so resolving that type yields one shared instance built by
     * SingleContentRouterFactory.
     */
    private static void singleContentRouter(Module module) {
        BeanDefinition definition = new BeanDefinition(ScopeRegistry.Companion.getRootScopeQualifier(),
                Reflection.getOrCreateKotlinClass(ContentRouter.class), null, new SingleContentRouterFactory(2),
                Kind.Singleton, CollectionsKt.emptyList(), null);
        SingleInstanceFactory factory = new SingleInstanceFactory(definition);
        // Indexing under the primary type is what lets Koin find this definition when
        // ContentRouter is requested by type.
        module.indexPrimaryType(factory);
        // Only modules built with createdAtStart true queue the factory for startup creation;
        // defaultModule passes false, so its ContentRouter is made on first request.
        if (module.get_createdAtStart()) {
            module.prepareForCreationAtStart(factory);
        }
    }

    /**
     * Same shape as SingleTabModuleFactory, but each call returns a new ContentRouter.
     */
    public static final class SingleContentRouterFactory extends Lambda implements Function2 {
        @Override
        public final Object invoke(Object scope, Object paramsHolder) {
            Scope scope2 = (Scope) scope;
            ParametersHolder params = (ParametersHolder) paramsHolder;
            Intrinsics.checkNotNullParameter(scope2, "$this$single");
            Intrinsics.checkNotNullParameter(params, "it");
            return new ContentRouter();
        }

        /**
         * The integer is the Lambda arity; the caller passes 2, matching the two invoke
         * parameters.
         */
        public SingleContentRouterFactory(int i) {
            super(i);
        }
    }
}
