package app.components;

import java.util.List;

import activity.ActivityFunctionDispatcher;
import app.api.ResponseMapper;
import app.viewbinding.ViewModelRegistry;
import viewbinding.ContentViewBinding;

/**
 * Module configurations built once, in field order, during class initialization.
 */
public final class ComponentDefaults {
    public static final List<ud.a_2> configList;
    public static final ud.a_2 defaultConfig;
    public static final ud.a_2 secondaryConfig;

    static {
        // Each config starts as a fresh ud.a_2(false) that the initializer fills in. The
        // constructor argument is passed as given, and 11 and 12 build different modules from the
        // same dispatcher class.
        final ActivityFunctionDispatcher defaultInit = new ActivityFunctionDispatcher(11);
        ud.a_2 defaultModule = new ud.a_2(false);
        defaultInit.invoke(defaultModule);
        defaultConfig = defaultModule;
        final ResponseMapper secondaryInit = new ResponseMapper(9);
        ud.a_2 secondaryModule = new ud.a_2(false);
        secondaryInit.invoke(secondaryModule);
        secondaryConfig = secondaryModule;
        final ActivityFunctionDispatcher listInit = new ActivityFunctionDispatcher(12);
        ud.a_2 listModule = new ud.a_2(false);
        listInit.invoke(listModule);
        // The list holds only listModule, not defaultConfig or secondaryConfig.
        configList = g5.a_2.t(listModule);
    }

    /**
     * Both arguments are passed to t9.k_2.e with the names "$this$single" and "it". Each call then
     * returns a new ContentViewBinding.
     */
    public static final class SingleContentModuleFactory extends t9.l_2 implements s9.p_2 {
        @Override
        public final Object i(Object scope, Object paramsHolder) {
            yd.b_2 scope2 = (yd.b_2) scope;
            vd.a_2 params = (vd.a_2) paramsHolder;
            t9.k_2.e(scope2, "$this$single");
            t9.k_2.e(params, "it");
            return new ContentViewBinding();
        }

        public SingleContentModuleFactory(int i) {
            super(i);
        }
    }

    /**
     * Same shape as SingleContentModuleFactory, but each call returns a new ViewModelRegistry.
     */
    public static final class SingleTabModuleFactory extends t9.l_2 implements s9.p_2 {
        @Override
        public final Object i(Object scope, Object paramsHolder) {
            yd.b_2 scope2 = (yd.b_2) scope;
            vd.a_2 params = (vd.a_2) paramsHolder;
            t9.k_2.e(scope2, "$this$single");
            t9.k_2.e(params, "it");
            return new ViewModelRegistry();
        }

        public SingleTabModuleFactory(int i) {
            super(i);
        }
    }
}
