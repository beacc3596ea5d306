package activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Fires on every global layout pass, so one SoftKeyboardVisibilityCheck is launched per pass.
 */
public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ea.r_2 scope;
    public final View view;

    public GlobalLayoutHandler(ea.r_2 scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        ea.r_2 scope = this.scope;

        g5.a_2.r(scope, null, null, new SoftKeyboardVisibilityCheck(scope, this.view, null), 3);
    }
}
