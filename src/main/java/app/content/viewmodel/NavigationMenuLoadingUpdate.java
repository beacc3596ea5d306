/*
 * Coroutine body that pushes each new list of menu items into the navigation menu. create stores
 * the received value in items on a fresh copy that shares the binding and adapter, and invoke runs
 * that copy at once. invokeSuspend shows the loading indicator while the list is empty and hides
 * it otherwise. It then hands the list to the adapter, without suspending.
 */
package app.content.viewmodel;

import android.view.View;

import java.util.List;

import databinding.NavigationMenuBinding;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.menu.NavigationMenuAdapter;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.NavigationMenuViewModelBinder$bind$2", f = "NavigationMenuViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NavigationMenuLoadingUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    // Received value, read as a List; a null value would fail at isEmpty.
    public Object items;
    public final NavigationMenuBinding binding;
    // Adapter that is handed every delivered list, including an empty one.
    public final NavigationMenuAdapter listAdapter;

    public NavigationMenuLoadingUpdate(NavigationMenuBinding binding, NavigationMenuAdapter listAdapter, Continuation<? super NavigationMenuLoadingUpdate> completion) {
        super(2, (Continuation) completion);
        this.binding = binding;
        this.listAdapter = listAdapter;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        final NavigationMenuLoadingUpdate update = new NavigationMenuLoadingUpdate(this.binding, this.listAdapter, (Continuation) completion);
        update.items = value;
        return (Continuation) update;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((NavigationMenuLoadingUpdate) (Object) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object parameter) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(parameter);
        final List items = (List) this.items;
        final View navigationMenuLoadingIndicator = this.binding.navigationMenuLoadingIndicator;
        Intrinsics.checkNotNullExpressionValue(navigationMenuLoadingIndicator, "navigationMenuLoadingIndicator");
        // 0 and 8 are View.VISIBLE and View.GONE, so an empty list shows the indicator and any
        // item hides it without keeping its space. For example, [] gives visibility 0 and a
        // one-item list gives 8.
        navigationMenuLoadingIndicator.setVisibility(items.isEmpty() ? 0 : 8);
        // The adapter receives the list whether it is empty or not.
        this.listAdapter.setItems(items);
        return Unit.INSTANCE;
    }
}
