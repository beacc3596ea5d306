/*
 * A no-argument callback whose behaviour is chosen by kind. Kind 0 builds a callback handler for a
 * content host, and any other kind tears down an update subscription. The three object slots are
 * cast to different types in each branch, so the caller must pair kind with matching arguments.
 */
package app.content.viewmodel;

import activity.ContentHostSupplier;
import app.callback.CallbackHandler;
import app.updates.UpdateManager;
import app.updates.UpdateSource;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class DelegatingSupplier implements Function0 {
    /**
     * Picks the branch in invoke: 0 means creating a handler, and every other value means
     * teardown.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DelegatingSupplier(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ContentPageViewModel pageViewModel = (ContentPageViewModel) this.first;
                CoroutineScope scope = (CoroutineScope) this.second;
                ContentHost host = (ContentHost) this.third;
                // Throws NullPointerException at once if the view model is null, before any other
                // work.
                pageViewModel.getClass();
                ContentHostSupplier hostSupplier = new ContentHostSupplier(host, 3);
                // The handler is created on the given scope and receives the host only through the
                // supplier.
                return (CallbackHandler) pageViewModel.handlerFactory.create(scope, hostSupplier);
            default:
                // In this branch first, second and third must be a Job, an UpdateManager and a
                // Callback. Anything else throws ClassCastException.
                Job job = (Job) this.first;
                UpdateManager client = (UpdateManager) this.second;
                UpdateSource.Callback callback = (UpdateSource.Callback) this.third;
                // The job is cancelled, with null as the cause, before the listener is removed.
                job.cancel(null);
                client.unregisterListener(callback);
                return Unit.INSTANCE;
        }
    }
}
