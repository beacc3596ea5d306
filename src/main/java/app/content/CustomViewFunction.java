/*
 * Bound to a Multi2 receiver, it looks up the container view with id screen_view_model_custom_view
 * in whatever activity the activity provider currently holds.
 */
package app.content;

import android.view.ViewGroup;
import com.pyxismobile.iUSF2.ui.activity.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CustomViewFunction extends FunctionReferenceImpl implements Function0 {
    public CustomViewFunction(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        // The activity is read from the state flow at call time. With no activity the result is
        // null, and findViewById can also return null when the view is absent.
        h.f_2 activity = (h.f_2) ((Multi2) this.receiver).activityProvider.currentActivity.stateFlow.getValue();
        if (activity != null) {
            return (ViewGroup) activity.findViewById(R.id.screen_view_model_custom_view);
        }
        return null;
    }
}
