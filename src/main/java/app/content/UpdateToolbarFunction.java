/*
 * Sets the toolbar's navigation action and enabled state from the size of a content stack. It is
 * run with a CoroutineScope as its value, which it ignores. create only copies the toolbar and the
 * view model, and invokeSuspend writes both toolbar flows once, without suspending. The back
 * action it installs calls the stack's own handleBackPress and drops that call's result.
 */
package app.content;

import app.stack.ContentStackViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import toolbar.BackNavigation;
import toolbar.RootBackNavigation;
import toolbar.ToolbarViewModel;

@DebugMetadata(c = "welbemex.tordelor.content.Multi2$updateToolbar$2", f = "Multi2.kt", l = {}, m = "invokeSuspend")
public final class UpdateToolbarFunction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ToolbarViewModel toolbar;
    public final ContentStackViewModel viewModel;

    public UpdateToolbarFunction(ToolbarViewModel toolbarViewModel, ContentStackViewModel contentStackViewModel, Continuation<? super UpdateToolbarFunction> completion) {
        super(2, (Continuation) completion);
        this.toolbar = toolbarViewModel;
        this.viewModel = contentStackViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new UpdateToolbarFunction(this.toolbar, this.viewModel, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The scope argument only satisfies the two-argument shape; nothing reads it.
        return ((UpdateToolbarFunction) (Object) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ToolbarViewModel toolbarViewModel = this.toolbar;
        MutableStateFlow navigationActionState = toolbarViewModel.navigationActionState;
        ContentStackViewModel contentStackViewModel = this.viewModel;
        // More than one entry gets a BackNavigation bound to the stack, for example size 2. Sizes
        // 0 and 1 get RootBackNavigation.back.
        navigationActionState.setValue(((Number) contentStackViewModel.stackSize.getValue()).intValue() > 1 ? new BackNavigation(() -> { contentStackViewModel.handleBackPress(); return Unit.INSTANCE; }) : RootBackNavigation.back);
        // Enabled only at exactly one entry: size 1 gives true, while 0 or 2 give false. stackSize
        // is read again here, separately from the read above.
        toolbarViewModel.enabledState.setValue(((Number) contentStackViewModel.stackSize.getValue()).intValue() == 1);
        return Unit.INSTANCE;
    }
}
