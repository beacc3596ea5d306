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
        // The controller's constructor is the library's own: its public component builds it, with
        // the background executor that the component's own key names.
        return DefaultHeartBeatController.component().getFactory().create(container);
    }
}
