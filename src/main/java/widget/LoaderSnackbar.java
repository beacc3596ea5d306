/*
 * Builds a transient bottom bar whose content is a view the caller supplies. The Callback passed
 * to the constructor fades that view in and out in step with the bar's own show and hide
 * animations, using the bar's delay and duration.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.ContentViewCallback;

/**
 * A bottom bar that shows the snackbar_loader layout (a busy indicator) instead of a message.
 */
public final class LoaderSnackbar extends BaseTransientBottomBar<LoaderSnackbar> {

    public LoaderSnackbar(@NonNull Context context, @NonNull ViewGroup parent, @NonNull View content,
                          @NonNull ContentViewCallback contentViewCallback) {
        super(context, parent, content, contentViewCallback);
    }

    /** Fades the loader layout in and out with the bar. */
    public static final class Callback implements ContentViewCallback {
        public final View content;

        public Callback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Alpha is set first so the fade starts from fully transparent, even if an earlier
            // animation stopped partway.
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(duration).setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            content.setAlpha(1f);
            // Mirrors the fade-in: alpha starts at full so the content fades out from fully
            // visible.
            content.animate().alpha(0f).setDuration(duration).setStartDelay(delay);
        }
    }
}
