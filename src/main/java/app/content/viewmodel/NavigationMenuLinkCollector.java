/*
 * Runs once per menu-link click, where each click arrives as a Unit. It reads the view model's
 * lazy title target and, if that is non-null, passes it to onLinkSelected. create ignores the
 * emitted value, and every run works on the same view model.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kgourl.KgoUrl;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.NavigationMenuLinkViewModelBinder$bind$1", f = "NavigationMenuLinkViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class NavigationMenuLinkCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final NavigationMenuLinkViewModel viewModel;

    public NavigationMenuLinkCollector(NavigationMenuLinkViewModel navigationMenuLinkViewModel, Continuation<? super NavigationMenuLinkCollector> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = navigationMenuLinkViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new NavigationMenuLinkCollector(this.viewModel, (Continuation<? super NavigationMenuLinkCollector>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to Unit, so a flow carrying other values fails here.
        return ((NavigationMenuLinkCollector) (Object) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        NavigationMenuLinkViewModel navigationMenuLinkViewModel = this.viewModel;
        // The first getValue runs linkTarget, which resolves menuLink.linkUrl; later clicks reuse
        // the cached result.
        KgoUrl value = navigationMenuLinkViewModel.title.getValue();
        // Null when the link has no linkUrl or settingsFor could not resolve it.
        if (value != null) {
            navigationMenuLinkViewModel.onLinkSelected.invoke(value);
        }
        return Unit.INSTANCE;
    }
}
