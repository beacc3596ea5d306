/*
 * Bound to a Multi2 receiver, it takes a title string and a continuation and shows the string as
 * the toolbar's custom title. When the current session's plugin has a screen, it also hands a
 * toolbar update to the main dispatcher.
 */
package app.content;

import app.plugin.Plugin;
import app.screen.ScreenModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlinx.coroutines.Dispatchers;
import toolbar.ToolbarViewModel;

public final class ContentSearchFunction extends FunctionReferenceImpl implements Function2 {
    public ContentSearchFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        Continuation continuation = (Continuation) obj2;
        Multi2 multi2 = (Multi2) this.receiver;
        // Without a toolbar view model nothing changes, and Unit is returned at once.
        ToolbarViewModel toolbarViewModel = multi2.bindingProvider.toolbarViewModel();
        if (toolbarViewModel != null) {
            toolbarViewModel.customTitleState.setValue(str);
            // The plugin comes from g5.a_2.p applied to the current session state. A null plugin,
            // or a plugin without a screen, skips the update but keeps the new title.
            Plugin plugin = g5.a_2.p((SessionState) multi2.sessionHolder.stateFlow.getValue());
            ScreenModel screen = plugin != null ? plugin.screen : null;
            if (screen != null) {
                Object result = g5.a_2.F(Dispatchers.getMain(), new UpdateToolbarFunction(toolbarViewModel, screen, null), continuation);
                // If the dispatched call suspended, the COROUTINE_SUSPENDED marker is passed up so
                // this call suspends too; otherwise the function completes with Unit.
                if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return result;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
