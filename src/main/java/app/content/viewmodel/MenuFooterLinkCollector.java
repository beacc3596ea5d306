/*
 * Runs once per footer click, where each click arrives as a Unit. If the footer link's siteUrl
 * resolves through ApiConfig.settingsFor, the resulting KgoUrl goes to the view model's
 * onLinkSelected. With no siteUrl, or one that does not resolve, the click does nothing. Each run
 * only reads the view model it was built with.
 */
package app.content.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kgourl.ApiConfig;
import kgourl.KgoUrl;

@DebugMetadata(c = "welbemex.tordelor.content.viewmodel.MenuFooterViewModelBinder$bind$1$1", f = "MenuFooterViewModelBinder.kt", l = {}, m = "invokeSuspend")
public final class MenuFooterLinkCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MenuFooterViewModel viewModel;

    public MenuFooterLinkCollector(MenuFooterViewModel menuFooterViewModel, Continuation<? super MenuFooterLinkCollector> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = menuFooterViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The emitted Unit carries nothing, so it is dropped and only the view model is passed on.
        return (Continuation<Unit>) (Continuation) new MenuFooterLinkCollector(this.viewModel, (Continuation<? super MenuFooterLinkCollector>) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to Unit, so this block expects a flow of Unit clicks.
        return ((MenuFooterLinkCollector) (Object) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MenuFooterViewModel menuFooterViewModel = this.viewModel;
        String str = menuFooterViewModel.link.siteUrl;
        // A missing siteUrl stops here. This matches MenuFooterViewModel, which marks such a
        // footer not clickable.
        if (str != null) {
            KgoUrl settingsFor = ApiConfig.settingsFor(str);
            // settingsFor may return null for a URL it cannot resolve; that case is silently
            // ignored.
            if (settingsFor != null) {
                menuFooterViewModel.onLinkSelected.invoke(settingsFor);
            }
        }
        return Unit.INSTANCE;
    }
}
