/*
 * Inflates the internal browser control layout and wraps it in an InternalBrowserControlBinding.
 * It is exposed as a three-argument function reference so a caller can pass the inflate step
 * around as a value. INSTANCE is the one shared reference, built in the static initializer. invoke
 * inflates the layout, attaches it by hand when asked, and then looks up the back, forward,
 * open-external and refresh buttons in that order. The first button that is missing stops the
 * lookups, and its resource name is reported in a NullPointerException.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

import app.databinding.InternalBrowserControlBinding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class InternalBrowserControlInflater extends FunctionReferenceImpl implements Function3 {
    /**
     * Single shared reference; the constructor arguments describe the target as a three-parameter
     * inflate function on the binding class.
     */
    public static final InternalBrowserControlInflater INSTANCE;

    static {
        INSTANCE = new InternalBrowserControlInflater(3, InternalBrowserControlBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lmodolabs/tordelor/databinding/InternalBrowserControlViewModelBinding;", 0);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // The arguments arrive untyped and are cast here; a null or non-Boolean third argument
        // fails at the unboxing cast.
        LayoutInflater inflater = (LayoutInflater) p0;
        ViewGroup parent = (ViewGroup) p1;
        boolean attachToParent = (Boolean) p2;
        Intrinsics.checkNotNullParameter(inflater, "p0");
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which the LinearLayout cast below needs; attaching is done by hand just after.
        View view = inflater.inflate(R.layout.internal_browser_control_view_model, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Id of the child view being looked up, reported if it is missing
        int missingId = R.id.internal_browser_control_back_button;
        // missingId is advanced to the next id just before each lookup, so on failure it names
        // exactly the view not found. For example, if back and forward are found but open-external
        // is not, the message names the open-external id.
        ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.internal_browser_control_back_button);
        if (backButton != null) {
            missingId = R.id.internal_browser_control_forward_button;
            ImageButton forwardButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.internal_browser_control_forward_button);
            if (forwardButton != null) {
                missingId = R.id.internal_browser_control_open_external_button;
                ImageButton openExternalButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.internal_browser_control_open_external_button);
                if (openExternalButton != null) {
                    missingId = R.id.internal_browser_control_refresh_button;
                    ImageButton refreshButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.internal_browser_control_refresh_button);
                    if (refreshButton != null) {
                        // The root is cast to LinearLayout, so the layout's top element must be
                        // one.
                        return new InternalBrowserControlBinding((LinearLayout) view, backButton, forwardButton, openExternalButton, refreshButton);
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public InternalBrowserControlInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
