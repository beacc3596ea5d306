package callbacks;

import androidx.lifecycle.MediatorLiveData;

import app.content.viewmodel.TabbedContentViewModel;

/**
 * SourceDispatchLambda under the name TabbedContentViewModel gives its selected-index observer
 * (kind 4); Java has no type alias.
 */
public final class DispatchLambda extends SourceDispatchLambda {
    public DispatchLambda(int kind, MediatorLiveData target, TabbedContentViewModel viewModel) {
        super(kind, target, viewModel);
    }
}
