package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * All four flows start at null, so collectors must handle null until the first real value arrives.
 */
public final class BrowserControlStateModel extends ViewModel {
    public final MutableStateFlow canGoBackState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow canGoForwardState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow navigationState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow progressState = StateFlowKt.MutableStateFlow(null);
}
