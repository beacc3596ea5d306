package b3;

import android.view.View;

import androidx.core.graphics.Insets;

import kotlinx.coroutines.flow.Flow;
import views.ViewFlows;

/** Static view helpers R8 merged into one class; g is the view's window insets, as they change. */
public final class b_2 {
    private b_2() {
    }

    public static Flow<Insets> g(View view) {
        return ViewFlows.windowInsets(view);
    }
}
