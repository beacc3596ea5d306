/*
 * Holds the state behind the offline banner: a network status flow, an isOffline flag that starts
 * false, an offline LiveData computed by a ConnectivityStatusCoroutine given this view model, the
 * banner text and a shared flow for refresh events. The binder reads message once, observes
 * isOffline for the busy box and checks offlineFlow's current value on each click.
 */
package app.content;

import androidx.lifecycle.CoroutineLiveDataKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import app.connectivity.NetworkState;
import app.resources.ResourceProvider;
import com.pyxismobile.iUSF2.ui.activity.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class ConnectivityMessageViewModel extends ViewModel {
    public final Flow<NetworkState> networkStatus;
    public final CoroutineScope coroutineScope;
    public final MutableLiveData<Boolean> isOffline;
    public final LiveData offlineFlow;
    public final String message;
    public final MutableSharedFlow refreshEvents;

    public ConnectivityMessageViewModel(Flow<NetworkState> networkStatus, ResourceProvider resourceProvider, CoroutineScope coroutineScope) {
        super();
        Intrinsics.checkNotNullParameter(networkStatus, "networkStatus");
        Intrinsics.checkNotNullParameter(resourceProvider, "resourceProvider");
        this.networkStatus = networkStatus;
        this.coroutineScope = coroutineScope;
        this.isOffline = new MutableLiveData<>(Boolean.FALSE);
        ConnectivityStatusCoroutine statusCoroutine = new ConnectivityStatusCoroutine(this, null);
        // The builder block keeps running for 5000 ms after the last observer goes inactive, so a
        // brief stop such as a configuration change does not restart it.
        this.offlineFlow = CoroutineLiveDataKt.liveData(EmptyCoroutineContext.INSTANCE, 5000L, statusCoroutine);
        this.message = resourceProvider.getString(R.string.showing_offline_content);
        // No replay and no buffer: emit suspends until each current subscriber takes the event.
        // With no subscribers the event is dropped, and late subscribers never see it.
        this.refreshEvents = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
    }
}
