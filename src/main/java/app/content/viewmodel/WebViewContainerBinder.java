/*
 * Builds the web content screen from two child layouts. It inflates the web view layout into its
 * container and the browser control layout into its own frame, then launches one coroutine for
 * each to finish binding. Both coroutines are started on the caller's scope, so cancelling that
 * scope cancels both. The ViewModelRegistry is looked up only when serviceLazy is first read.
 */
package app.content.viewmodel;

import android.widget.FrameLayout;

import androidx.lifecycle.ViewModel;

import app.databinding.InternalBrowserControlBinding;
import app.databinding.WebContentViewModelBinding;
import app.databinding.WebViewViewModelBinding;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import androidx.viewbinding.ViewBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class WebViewContainerBinder implements BinderFactory {
    /**
     * The lazily resolved ViewModelRegistry. Under Kotlin's default synchronized lazy, the Koin
     * lookup runs at most once, on first access.
     */
    public final Lazy serviceLazy;

    public WebViewContainerBinder() {
        this.serviceLazy = LazyKt.lazy(new ServiceLookupInitializer(this));
    }

    @Override
    public final void bind(CoroutineScope coroutineScope, ViewBinding binding, ViewModel viewModel) {
        WebContentViewModelBinding webContentBinding = (WebContentViewModelBinding) binding;
        WebContentViewModel webContentViewModel = (WebContentViewModel) viewModel;
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        Intrinsics.checkNotNullParameter(webContentBinding, "binding");
        Intrinsics.checkNotNullParameter(webContentViewModel, "viewModel");
        FrameLayout frameLayout = webContentBinding.webViewViewModelContainer;
        Intrinsics.checkNotNullExpressionValue(frameLayout, "webViewViewModelContainer");
        // The result must be a WebViewViewModelBinding for the cast below. A null result throws at
        // the check.
        ViewBinding b = ViewModelBinderUtilsKt.inflate(frameLayout, WebViewContainerInflater.INSTANCE, true, true);
        Intrinsics.checkNotNull(b);
        WebViewViewModelBinding webViewViewModelBinding = (WebViewViewModelBinding) b;
        // The job gets this binder, so it can reach serviceLazy. launch returns without waiting
        // for the job to finish, and the steps below go on at once.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WebContentBindJob(this, webContentViewModel, coroutineScope, webViewViewModelBinding, null));
        FrameLayout frameLayout2 = webContentBinding.browserControl;
        Intrinsics.checkNotNullExpressionValue(frameLayout2, "browserControl");
        // 0 is View.VISIBLE and 8 is View.GONE, so the control bar takes space only when
        // useNativeBrowser is true. The flag is read once, at bind time.
        frameLayout2.setVisibility(webContentViewModel.useNativeBrowser ? 0 : 8);
        // The control layout is inflated and its job launched even when the bar is hidden.
        ViewBinding b3 = ViewModelBinderUtilsKt.inflate(frameLayout2, InternalBrowserControlInflater.INSTANCE, true, true);
        Intrinsics.checkNotNull(b3);
        InternalBrowserControlBinding controlBinding = (InternalBrowserControlBinding) b3;
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InternalBrowserBindJob(this, webContentViewModel, coroutineScope, controlBinding, null));
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
