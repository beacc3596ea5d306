/*
 * Merges four separate toolbar inputs, the navigation action, menu item models, theme and
 * navigation-button flag, into one ToolbarConfiguration, the snapshot that ToolbarMenuUpdater
 * reads. It is a five-argument coroutine lambda whose last argument is the continuation. invoke
 * makes a fresh instance, stores the four values in its fields and runs invokeSuspend at once,
 * which never suspends and returns the new configuration.
 */
package toolbar;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function5;

import theme.ToolbarConfig;

@DebugMetadata(c = "welbemex.tordelor.toolbar.ToolbarViewModelBinder$bind$5", f = "ToolbarViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class ToolbarSnapshotMapper extends SuspendLambda implements Function5<NavigationAction, List<? extends MenuItemModel>, ToolbarConfig, Boolean, Continuation<? super ToolbarViewModelBinder.ToolbarConfiguration>, Object> {
    public NavigationAction navigationAction;
    public List menuItemViewModels;
    public ToolbarConfig topNavigationBarTheme;
    public boolean showNavigationButton;

    // Arity is 5 as passed by invoke: the four inputs plus the continuation.
    public ToolbarSnapshotMapper(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final ToolbarViewModelBinder.ToolbarConfiguration invoke(NavigationAction navigationAction, List<? extends MenuItemModel> list, ToolbarConfig toolbarConfig, Boolean bool, Continuation<? super ToolbarViewModelBinder.ToolbarConfiguration> continuation) {
        // Unboxing throws NullPointerException if the flag arrives null.
        boolean booleanValue = bool;
        ToolbarSnapshotMapper toolbarSnapshotMapper = new ToolbarSnapshotMapper(5, continuation);
        toolbarSnapshotMapper.navigationAction = navigationAction;
        toolbarSnapshotMapper.menuItemViewModels = (List) list;
        toolbarSnapshotMapper.topNavigationBarTheme = toolbarConfig;
        toolbarSnapshotMapper.showNavigationButton = booleanValue;
        // The cast holds because invokeSuspend returns the configuration directly rather than
        // COROUTINE_SUSPENDED.
        return (ToolbarViewModelBinder.ToolbarConfiguration) toolbarSnapshotMapper.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        NavigationAction navigationAction = this.navigationAction;
        // A new configuration object is built on every invoke, so each call yields its own
        // snapshot.
        return new ToolbarViewModelBinder.ToolbarConfiguration(navigationAction, (List) this.menuItemViewModels, this.topNavigationBarTheme, this.showNavigationButton);
    }
}
