package di.factory;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.concurrent.Executor;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

public final class ServiceFactory implements ComponentFactory {
    public final Qualified dependencies;

    public ServiceFactory(Qualified key) {
        this.dependencies = key;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // The executor comes from the key given at construction, so each instance can target a
        // different executor binding.
        return new DefaultHeartBeatController(container.get(Context.class), container.get(FirebaseApp.class).getPersistenceKey(), container.setOf(Qualified.unqualified(HeartBeatConsumer.class)), container.getProvider(UserAgentPublisher.class), (Executor) container.get(this.dependencies));
    }
}
