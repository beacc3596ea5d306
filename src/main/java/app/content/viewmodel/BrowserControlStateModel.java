package app.content.viewmodel;

import androidx.lifecycle.ViewModel;

import fa.StateFlowKt;

/**
 * All four flows start at null, so collectors must handle null until the first real value arrives.
 */
public final class BrowserControlStateModel extends ViewModel {
    public final fa.MutableStateFlow canGoBackState = StateFlowKt.MutableStateFlow(null);
    public final fa.MutableStateFlow canGoForwardState = StateFlowKt.MutableStateFlow(null);
    public final fa.MutableStateFlow navigationState = StateFlowKt.MutableStateFlow(null);
    public final fa.MutableStateFlow progressState = StateFlowKt.MutableStateFlow(null);
}
