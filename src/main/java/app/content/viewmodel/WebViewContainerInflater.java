/*
 * A function reference to WebViewViewModelBinding.inflate that inflates the web view layout and
 * wraps it in a binding. The shared INSTANCE is passed wherever an inflater function is needed, as
 * WebViewContainerBinder does.
 */
package app.content.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.R;
import app.databinding.WebViewViewModelBinding;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewContainerInflater extends FunctionReferenceImpl implements Function3 {

    public static final WebViewContainerInflater INSTANCE = new WebViewContainerInflater(3, WebViewViewModelBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lapp/databinding/WebViewViewModelBinding;", 0);

    public WebViewContainerInflater(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        LayoutInflater p0Str = (LayoutInflater)p0;
        ViewGroup p1ObjNonNull = (ViewGroup)p1;
        boolean p2Bool = ((Boolean)p2);
        // Only the inflater is checked for null. A null parent fails later, if the third argument
        // asks for it to be attached.
        Intrinsics.checkNotNullParameter(p0Str, "p0");
        // The view is inflated without being attached, so the parent only supplies layout
        // parameters. It is added below only when the third argument is true.
        View v = p0Str.inflate(R.layout.web_view_view_model, p1ObjNonNull, false);
        if (p2Bool) {
            p1ObjNonNull.addView(v);
        }
        int i = R.id.web_view;
        // Only the web view child is required. If it is missing, a NullPointerException is thrown
        // with its resource name in the message.
        WebView webView = (WebView)ViewBindings.findChildViewById(v, R.id.web_view);
        if (webView != null) {
            // The root view must be a SwipeRefreshLayout, or this cast throws.
            return new WebViewViewModelBinding((SwipeRefreshLayout)v, webView);
        }
        String strName = v.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(strName));
    }
}
