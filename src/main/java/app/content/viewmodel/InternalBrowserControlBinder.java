/*
 * Wires the internal browser control bar to its view model on a given coroutine scope. The theme
 * and the enabled flags for back, forward and refresh are observed and pushed to the views. Clicks
 * on back, forward, open-external and refresh are collected and turned into view model actions.
 * Every collector runs in coroutineScope, so cancelling that scope stops them all together.
 */
package app.content.viewmodel;

import android.view.View;
import android.widget.ImageButton;

import androidx.lifecycle.ViewModel;

import app.databinding.InternalBrowserControlBinding;
import app.listeners.ViewModelClickListener;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewClicksFlowKt;
import app.viewbinding.ViewModelBinderUtilsKt;
import androidx.viewbinding.ViewBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class InternalBrowserControlBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        // The casts run before the null checks below. A binding or view model of the wrong type
        // fails here with ClassCastException.
        InternalBrowserControlBinding controlBinding = (InternalBrowserControlBinding) binding;
        InternalBrowserControlViewModel controlViewModel = (InternalBrowserControlViewModel) viewModel;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(controlBinding, "binding");
        Intrinsics.checkNotNullParameter(controlViewModel, "viewModel");
        // The theme update block gets the whole binding rather than a single view.
        ViewModelBinderUtilsKt.observeDistinctLatest(
            controlViewModel.theme,
            coroutineScope,
            new InternalBrowserThemeUpdate(controlBinding, null)
        );

        ImageButton backButton = controlBinding.internalBrowserControlBackButton;
        // The back button's enabled state follows backEnabled for as long as the scope lives.
        ViewModelBinderUtilsKt.observeLatestIn(
            controlViewModel.backEnabled,
            coroutineScope,
            new ButtonEnabledUpdate(backButton, null)
        );

        Intrinsics.checkNotNull(backButton);

        // Each back-button click is passed to the view model through its own action block.
        ViewModelBinderUtilsKt.collectIn(ViewClicksFlowKt.clicks(backButton), coroutineScope, new BackNavigationAction(controlViewModel, null));



        // Forward is wired the same way as back: it follows forwardEnabled and sends its clicks
        // through BrowserGoForwardAction.
        ImageButton forwardButton = controlBinding.internalBrowserControlForwardButton;
        ViewModelBinderUtilsKt.observeLatestIn(
            controlViewModel.forwardEnabled,
            coroutineScope,
            new ButtonEnabledUpdate(forwardButton, null)
        );

        Intrinsics.checkNotNull(forwardButton);

        ViewModelBinderUtilsKt.collectIn(ViewClicksFlowKt.clicks(forwardButton), coroutineScope, new BrowserGoForwardAction(controlViewModel, null));



        // This button has no enabled-state binding, so it keeps whatever state the layout gives
        // it.
        View openInBrowserButton = controlBinding.internalBrowserControlOpenExternalButton;
        Intrinsics.checkNotNullExpressionValue(openInBrowserButton, "internalBrowserControlOpenExternalButton");

        ViewModelBinderUtilsKt.collectIn(ViewClicksFlowKt.clicks(openInBrowserButton), coroutineScope, new OpenInExternalBrowserAction(controlViewModel, null));


        openInBrowserButton.setOnClickListener(new ViewModelClickListener(controlViewModel, 4));

        ImageButton refreshButton = controlBinding.internalBrowserControlRefreshButton;
        // Refresh uses ButtonEnabledAction, so a null refreshEnabled value throws instead of being
        // applied.
        ViewModelBinderUtilsKt.observeLatestIn(
            controlViewModel.refreshEnabled,
            coroutineScope,
            new ButtonEnabledAction(refreshButton, null)
        );

        Intrinsics.checkNotNull(refreshButton);

        ViewModelBinderUtilsKt.collectIn(ViewClicksFlowKt.clicks(refreshButton), coroutineScope, new InternalBrowserRefreshAction(controlViewModel, null));
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
