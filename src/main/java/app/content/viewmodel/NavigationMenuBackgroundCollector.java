/*
 * Coroutine body run once per emitted navigation menu theme, painting the menu binding's root view
 * with that theme's background color. create copies the binding into a fresh instance holding the
 * emitted value, and invoke runs that instance straight away. The body never suspends, so each
 * call finishes before returning.
 */
package app.content.viewmodel;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import databinding.NavigationMenuBinding;
import kotlin.jvm.functions.Function2;
import theme.NavigationMenuTheme;
import androidx.core.content.res.ResourcesCompat;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.NavigationMenuViewModelBinder$bind$1", f = "NavigationMenuViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NavigationMenuBackgroundCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final NavigationMenuBinding binding;

    public NavigationMenuBackgroundCollector(NavigationMenuBinding navigationMenuBinding, Continuation<? super NavigationMenuBackgroundCollector> continuation) {
        super(2, (Continuation) continuation);
        this.binding = navigationMenuBinding;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance per emission keeps each value apart from the one held by earlier runs.
        NavigationMenuBackgroundCollector collector = new NavigationMenuBackgroundCollector(this.binding, (Continuation) continuation);
        collector.value = obj;
        return (Continuation<Unit>) (Continuation) collector;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // The Unit returned is the finished result; the suspended marker is never returned.
        return ((NavigationMenuBackgroundCollector) (Object) create((NavigationMenuTheme) p0, (Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(result);
        NavigationMenuTheme theme = (NavigationMenuTheme) this.value;
        View element = this.binding.root;
        int color;
        // Falls back to the default menu color until a theme arrives.
        if (theme != null) {
            color = theme.backgroundColor;
        } else {
            Resources resources = element.getResources();
            // Passing no theme to getColor resolves the color without theme attributes.
            color = ResourcesCompat.getColor(resources, com.pyxismobile.iUSF2.ui.activity.R.color.defaultNavmenuBackgroundColor, null);
        }
        element.setBackgroundColor(color);
        return Unit.INSTANCE;
    }
}
