package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pyxismobile.iUSF2.ui.activity.R;

/**
 * View binding of layout web_view_view_model: the pull-to-refresh layout around the WebView. The
 * binders name the root swipeRefresh and swipeRefreshLayout; both are the same view.
 */
public final class WebViewViewModelBinding implements ViewBinding {
    public final SwipeRefreshLayout rootView;
    public final SwipeRefreshLayout swipeRefresh;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final WebView webView;

    public WebViewViewModelBinding(SwipeRefreshLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.swipeRefresh = rootView;
        this.swipeRefreshLayout = rootView;
        this.webView = webView;
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    public static WebViewViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_view_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebViewViewModelBinding bind(View root) {
        WebView webView = ViewBindings.findChildViewById(root, R.id.web_view);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.web_view)));
        }
        return new WebViewViewModelBinding((SwipeRefreshLayout) root, webView);
    }
}
