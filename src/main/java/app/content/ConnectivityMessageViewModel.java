package app.content;

import androidx.lifecycle.ViewModel;
import app.connectivity.NetworkState;
import app.resources.ResourceProvider;
import com.pyxismobile.iUSF2.ui.activity.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds offline state, banner text and refresh events for the connectivity banner.
 */
public final class ConnectivityMessageViewModel extends ViewModel {
    public final fa.f_2<NetworkState> networkStatus;
    public final ca.f0_2 coroutineScope;
    public final androidx.lifecycle.u0_2<Boolean> isOffline;
    public final androidx.lifecycle.h_2 offlineFlow;
    public final String message;
    public final fa.b1_2 refreshEvents;

    public ConnectivityMessageViewModel(fa.c_2 networkStatus, ResourceProvider resourceProvider, ha.f_2 coroutineScope) {
        super();
        Intrinsics.checkNotNullParameter(networkStatus, "networkStatus");
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        this.networkStatus = networkStatus;
        this.coroutineScope = coroutineScope;
        // Starts false, so busyBox stays hidden until an offline value arrives.
        this.isOffline = new androidx.lifecycle.u0_2<>(Boolean.FALSE);
        ConnectivityStatusCoroutine statusCoroutine = new ConnectivityStatusCoroutine(this, null);
        // The binder reads this value on each banner click to decide whether to retry.
        this.offlineFlow = androidx.lifecycle.j_2.a(EmptyCoroutineContext.INSTANCE, 5000L, statusCoroutine);
        // Resolved once here, so the text keeps the resources in effect at construction.
        this.message = resourceProvider.getString(R.string.showing_offline_content);
        this.refreshEvents = fa.d1_2.b(0, 0, 7);
    }
}
