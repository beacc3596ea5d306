package callbacks;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.content.viewmodel.TabbedContentViewModel;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * TabbedContentViewModel's combinedState source: the selected tab's view model, or null when the
 * index is past the list. Kind 1 observes the tab list, any other kind the selected index.
 */
public class SourceDispatchLambda extends Lambda implements Function1 {
    public final int kind;
    public final MediatorLiveData target;
    public final TabbedContentViewModel viewModel;

    public SourceDispatchLambda(int kind, MediatorLiveData target, TabbedContentViewModel viewModel) {
        super(1);
        this.kind = kind;
        this.target = target;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object argument) {
        List<ViewModel> tabs;
        Integer index;
        if (this.kind == 1) {
            tabs = (List<ViewModel>) argument;
            index = this.viewModel.selectedIndex.getValue();
        } else {
            tabs = this.viewModel.tabViewModels.getValue();
            index = (Integer) argument;
        }
        // A null tab list is treated as empty before the index lookup, as is a null index.
        List list = tabs == null ? EmptyList.INSTANCE : tabs;
        this.target.setValue(index == null ? null : CollectionsKt.getOrNull(list, index.intValue()));
        return Unit.INSTANCE;
    }
}
