/*
 * Supplies one of two application-level objects, chosen by the id given at construction. Id 0
 * builds the app module from the application and its config, and every other id builds a new
 * ServiceProvider. Nothing is cached, so each call to c creates a new object.
 */
package tordelor.auth;

import activity.SwitchingSupplier;

import factories.SwitchingFactory;

import welbemex.tordelor.application.TordelorApplication;

import modules.AppModule;

import providers.ServiceProvider;

public final class ServiceSupplier implements s9.a_2 {
    public final int id;
    public final TordelorApplication application;

    public ServiceSupplier(TordelorApplication tordelorApplication, int i) {
        this.id = i;
        this.application = tordelorApplication;
    }

    @Override
    public final Object c() {
        int i = this.id;
        TordelorApplication tordelorApplication = this.application;
        switch (i) {
            case 0:
                return AppModule.Companion.create(tordelorApplication, tordelorApplication.config);
            default:
                return new ServiceProvider(new SwitchingSupplier(tordelorApplication, 12), new SwitchingFactory(8));
        }
    }
}
