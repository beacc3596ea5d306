/*
 * Shows or hides the toolbar's navbar test badge image each time a boolean arrives, as a
 * two-argument coroutine lambda that never suspends. invoke unboxes the value and calls create,
 * which makes a new instance sharing the binding and stores the value in visible. invokeSuspend
 * then applies that value to the view, so each call runs on its own instance.
 */
package toolbar;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import databinding.ToolbarBinding;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$9", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NavbarTestBadgeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean visible;
    public final ToolbarBinding binding;

    public NavbarTestBadgeUpdater(ToolbarBinding toolbarBinding, Continuation<? super NavbarTestBadgeUpdater> continuation) {
        super(2, (Continuation) continuation);
        this.binding = toolbarBinding;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        NavbarTestBadgeUpdater navbarTestBadgeUpdater = new NavbarTestBadgeUpdater(binding, (Continuation) completion);
        // Unboxing throws NullPointerException if value is null, or ClassCastException if it is
        // not a Boolean.
        navbarTestBadgeUpdater.visible = (Boolean) value;
        return (Continuation<Unit>) (Continuation) navbarTestBadgeUpdater;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        boolean booleanValue = (Boolean) o1;
        Continuation continuation = (Continuation) o2;
        return ((NavbarTestBadgeUpdater) (Object) create(booleanValue, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // 0 and 8 are View.VISIBLE and View.GONE, so false removes the image from layout as well
        // as hiding it.
        this.binding.navbarTestBadgeImage.setVisibility(this.visible ? 0 : 8);
        return Unit.INSTANCE;
    }
}
