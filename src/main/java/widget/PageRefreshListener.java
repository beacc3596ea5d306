/*
 * Each pull gesture from a SwipeRefreshLayout reaches onRefresh, which asks the held
 * WebViewViewModel to load its page again. The listener keeps no other state.
 */
package widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.content.viewmodel.WebViewViewModel;

/** Pull-to-refresh of a web view: loads its page again. */
public final class PageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final WebViewViewModel viewModel;

    public PageRefreshListener(WebViewViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onRefresh() {
        this.viewModel.loadPage();
    }
}
