/*
 * Binds the splash screen. The root's window insets are collected into SplashPaddingCoroutine,
 * which sets the bottom padding, and the busy box's background animation is started if its
 * background is an animation.
 */
package app.content.viewmodel;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModel;
import androidx.viewbinding.ViewBinding;

import databinding.SplashBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import app.viewbinding.BinderFactory;
import app.viewbinding.ViewModelBinderUtilsKt;
import views.ViewFlows;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;

public final class SplashViewModelBinder implements BinderFactory {

    @Override
    public final void bind(CoroutineScope coroutineScope,
                           ViewBinding binding,
                           ViewModel viewModel) {
        SplashBinding bindingTyped = (SplashBinding) binding;
        ConstraintLayout root = bindingTyped.root;
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        Flow insetsFlow = ViewFlows.windowInsets(root);
        // Each insets value that reaches this collector updates the root's bottom padding.
        ViewModelBinderUtilsKt.collectIn(insetsFlow, coroutineScope, new SplashPaddingCoroutine(bindingTyped, null));
        View busyBox = bindingTyped.splashBusyBox;
        Intrinsics.checkNotNullExpressionValue(busyBox, "splashBusyBox");
        Drawable background = busyBox.getBackground();
        // Any other background, or no background at all, is skipped without error and leaves the
        // busy box static.
        AnimationDrawable animation = background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public final Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }
}
