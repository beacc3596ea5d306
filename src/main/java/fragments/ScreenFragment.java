package fragments;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that covers the whole screen, with no frame of its own.
 */
public class ScreenFragment extends DialogFragment {

    public final void applyTheme(int theme) {
        setStyle(DialogFragment.STYLE_NO_FRAME, theme);
    }
}
