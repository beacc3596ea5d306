package activity;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Fires on every global layout pass, so one SoftKeyboardVisibilityCheck is launched per pass.
 */
public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ProducerScope scope;
    public final View view;

    public GlobalLayoutHandler(ProducerScope scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        ProducerScope scope = this.scope;

        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SoftKeyboardVisibilityCheck(scope, this.view, null));
    }
}
