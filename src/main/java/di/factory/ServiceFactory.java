package di.factory;

import android.content.Context;

import i7.e_2;
import i7.v_2;
import i7.w_2;

import java.util.concurrent.Executor;

import di.factory.f_2;
import di.factory.g_2;

public final class ServiceFactory implements e_2 {
    public final v_2 dependencies;

    public ServiceFactory(v_2 key) {
        this.dependencies = key;
    }

    @Override
    public final Object b(w_2 container) {
        // The executor comes from the key given at construction, so each instance can target a
        // different executor binding.
        return new f_2(container.get(Context.class), container.get(f7.e_2.class).c(), container.c(v_2.a(g_2.class)), container.b(a8.g_2.class), (Executor) container.a(this.dependencies));
    }
}
