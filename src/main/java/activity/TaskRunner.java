package activity;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import dialogs.ObscureScreenDialog;
import data.site.SiteAction;
import data.site.SiteLoader;
import data.site.SiteRepository;
import events.EventDispatcher;
import events.EventPayload;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Function0 whose action is chosen by kind. What first and second hold depends on kind.
 */
public final class TaskRunner implements Function0 {
    // selects which of the actions this instance performs
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunner(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    View view = (View) this.first;
                    ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) this.second;
                    // Removes the layout listener so it stops firing.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    AtomicInteger counter = (AtomicInteger) this.first;
                    Function0 callback = (Function0) this.second;
                    // Only the call that brings the counter to exactly zero runs the callback. For
                    // example, starting at 3, the third call runs it and a fourth call reaches -1
                    // and does nothing. A null callback only decrements.
                    if (counter.decrementAndGet() == 0 && callback != null) {
                        callback.invoke();
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    SiteRepository repository = (SiteRepository) this.first;
                    List<String> items = ((SiteAction.Result.Loaded) this.second).items;
                    SiteLoader loader = new SiteLoader(repository, items, null);
                    // Loads the loaded items through SiteLoader, launched in the repository's own
                    // scope.
                    BuildersKt.launch(repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, loader);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    ((Function1) this.first).invoke((ObscureScreenDialog) this.second);
                    return Unit.INSTANCE;
                }
            default:
                {
                    EventDispatcher dispatcher = (EventDispatcher) this.first;
                    Ref.ObjectRef ref = (Ref.ObjectRef) this.second;
                    // ref.element is read when this runs, not when it was built, so a payload
                    // assigned later is the one dispatched.
                    dispatcher.handler.handle(dispatcher, (EventPayload) ref.element);
                    return Unit.INSTANCE;
                }
        }
    }
}
