package app.content;

import android.widget.LinearLayout;
import androidx.lifecycle.ViewModel;
import app.databinding.ConnectivityMessageBinding;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewClicksFlow;
import app.viewbinding.ViewModelBinderUtilsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wires the connectivity banner binding to its view model.
 */
public final class ConnectivityMessageViewModelBinder implements BinderFactory {
    @Override
    public final void bind(ca.f0_2 coroutineScope, b2.a_2 viewBinding, ViewModel model) {
        // viewBinding and model must have these concrete types. A mismatch throws
        // ClassCastException before the null checks run.
        ConnectivityMessageBinding binding = (ConnectivityMessageBinding) viewBinding;
        ConnectivityMessageViewModel viewModel = (ConnectivityMessageViewModel) model;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        LinearLayout root = binding.rootView;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        ViewModelBinderUtilsKt.collectIn(b3.b_2.g(root), coroutineScope, new ConnectivityMessageMarginCoroutine(binding, null));
        // Root clicks drive ConnectivityMessageBindFunction, which retries only while offline.
        ViewModelBinderUtilsKt.collectIn(g5.a_2.e(new ViewClicksFlow(root, null)), coroutineScope, new ConnectivityMessageBindFunction(viewModel, null));
        // Set once, because the view model resolves its message only at construction.
        binding.messageText.setText(viewModel.message);
        // isOffline drives busyBox visibility through BusyBoxVisibilityFunction.
        ViewModelBinderUtilsKt.observeLatestIn(viewModel.isOffline, coroutineScope, new BusyBoxVisibilityFunction(binding, null));
    }

    @Override
    public final q4.r_2 bindingCreator() {
        return od.a_2.a_3.a();
    }
}
