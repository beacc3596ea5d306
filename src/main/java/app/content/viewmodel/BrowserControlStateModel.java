/*
 * Holds four pieces of browser-control UI state as observable flows that views can collect. Each
 * flow starts at null, so every collector must treat null as a value that is not set yet.
 */
package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class BrowserControlStateModel extends ViewModel {
    public final MutableStateFlow bottomNavigationState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow navigationMenuState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow screenState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow toolbarState = StateFlowKt.MutableStateFlow(null);
}
