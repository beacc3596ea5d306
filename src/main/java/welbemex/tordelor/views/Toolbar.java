/*
 * Extends the AppCompat toolbar without changing it, so layouts can inflate it by this class name.
 * Each constructor hands its arguments to the matching superclass constructor.
 */
package welbemex.tordelor.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's toolbar view, as its layouts name it.
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
