/*
 * Binds a MenuFooterViewModel to its TextView. It copies the background color, text, text color
 * and clickable flag from the view model and theme. It then collects the view's click flow in the
 * given scope with a MenuFooterLinkCollector, which opens the link. The collection lasts as long
 * as coroutineScope does.
 */
package app.content.viewmodel;

import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import app.content.binding.MenuFooterBinding;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewClicksFlowKt;
import app.viewbinding.ViewModelBinderUtilsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class MenuFooterViewModelBinder implements BinderFactory {
    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding viewBinding, ViewModel viewModel) {
        // This cast comes before the null check, so a wrong binding type fails with
        // ClassCastException first.
        MenuFooterBinding menuFooterBinding = (MenuFooterBinding) viewBinding;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(menuFooterBinding, "binding");
        MenuFooterViewModel menuFooterViewModel = (MenuFooterViewModel) viewModel;
        Intrinsics.checkNotNullParameter(menuFooterViewModel, "viewModel");
        int i5 = menuFooterViewModel.theme.backgroundColor;
        TextView textView = menuFooterBinding.textView;
        textView.setBackgroundColor(i5);
        textView.setText(menuFooterViewModel.text);
        textView.setTextColor(menuFooterViewModel.textColor);
        // The clickable flag mirrors whether siteUrl exists. The collector also checks siteUrl
        // again, so a click with no link opens nothing.
        textView.setClickable(menuFooterViewModel.clickable);
        ViewModelBinderUtilsKt.collectFlowIn(ViewClicksFlowKt.clicks(textView), coroutineScope, new MenuFooterLinkCollector(menuFooterViewModel, (Continuation<? super MenuFooterLinkCollector>) null));
    }

    @Override
    public final Koin getKoin() {
        // The global Koin instance is returned, so Koin has to be started before this is called.
        return GlobalContext.INSTANCE.get();
    }
}
