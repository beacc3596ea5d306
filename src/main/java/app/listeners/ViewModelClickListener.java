package app.listeners;

import android.view.View;

import app.content.viewmodel.InternalBrowserControlViewModel;

/**
 * A click listener that posts a browser-bar action; kind 4
 * is the open-in-browser button. Set after the button's click flow, it takes the button's clicks
 * over from it, and posts the same action.
 */
public final class ViewModelClickListener implements View.OnClickListener {
    public final InternalBrowserControlViewModel viewModel;
    public final int kind;

    public ViewModelClickListener(InternalBrowserControlViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.viewModel.actions.tryEmit(InternalBrowserControlViewModel.Action.GO_BACK);
                break;
            case 2:
                this.viewModel.actions.tryEmit(InternalBrowserControlViewModel.Action.GO_FORWARD);
                break;
            case 3:
                this.viewModel.actions.tryEmit(InternalBrowserControlViewModel.Action.REFRESH);
                break;
            case 4:
            default:
                this.viewModel.actions.tryEmit(InternalBrowserControlViewModel.Action.OPEN_IN_EXTERNAL_BROWSER);
                break;
        }
    }
}
