package navigation;

import android.app.Service;

/** An active plugin and the service it runs, if any; the service is a ServiceStarter. */
public class ServiceHandle {
    public Service service;

    public ServiceHandle(Service service) {
        this.service = service;
    }
}
