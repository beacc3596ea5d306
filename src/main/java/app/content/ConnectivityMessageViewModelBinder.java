/*
 * Wires a connectivity message layout to its ConnectivityMessageViewModel inside the given scope.
 * Window insets of the root feed ConnectivityMessageMarginCoroutine, and clicks on the root feed
 * ConnectivityMessageBindFunction. The message text is set once, and isOffline drives
 * BusyBoxVisibilityFunction.
 */
package app.content;

import android.widget.LinearLayout;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;
import app.databinding.ConnectivityMessageBinding;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewClicksFlowKt;
import app.viewbinding.ViewModelBinderUtilsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class ConnectivityMessageViewModelBinder implements BinderFactory {
    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel model) {
        // The casts come before the null checks, so a binding or model of another type fails with
        // ClassCastException.
        ConnectivityMessageBinding binding = (ConnectivityMessageBinding) viewBinding;
        ConnectivityMessageViewModel viewModel = (ConnectivityMessageViewModel) model;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        LinearLayout root = binding.rootView;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        ViewModelBinderUtilsKt.collectIn(views.ViewFlows.windowInsets(root), coroutineScope, new ConnectivityMessageMarginCoroutine(binding, null));
        ViewModelBinderUtilsKt.collectIn(ViewClicksFlowKt.clicks(root), coroutineScope, new ConnectivityMessageBindFunction(viewModel, null));
        // Set only here, at bind time. Later changes to the view model cannot reach the text
        // because message is a final field.
        binding.messageText.setText(viewModel.message);
        ViewModelBinderUtilsKt.observeLatestIn(viewModel.isOffline, coroutineScope, new BusyBoxVisibilityFunction(binding, null));
    }

    @Override
    public final Koin getKoin() {
        // Dependencies come from the global Koin context, which must already be started when this
        // is called.
        return GlobalContext.INSTANCE.get();
    }
}
