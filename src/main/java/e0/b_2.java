package e0;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.viewmodel.WebViewViewModel;

/** Pull-to-refresh of a web view: loads its page again. */
public final class b_2 implements SwipeRefreshLayout.OnRefreshListener {
    public final WebViewViewModel viewModel;

    public b_2(WebViewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onRefresh() {
        this.viewModel.loadPage();
    }
}
