package base;

import androidx.fragment.app.DialogFragment;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * The app's dialogs: an AlertDialog built in onCreateDialog, styled with the app's theme.
 */
public class BaseDialogFragment extends DialogFragment {
    /** The theme the dialog is shown with. */
    public int currentTheme = R.style.AppTheme;

    /** No window title: the AlertDialog brings its own. */
    public final void initDialogStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, currentTheme);
    }

    public final void applyTheme(int theme) {
        currentTheme = theme;
        setStyle(DialogFragment.STYLE_NO_TITLE, theme);
    }
}
