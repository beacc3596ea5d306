/*
 * Holds the tabbed screen's state: the site theme as LiveData, the list of tab view models, the
 * selected index, and a mediator notified when either the list or the index changes.
 */
package app.content.viewmodel;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import callbacks.DispatchLambda;
import callbacks.SourceDispatchLambda;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.Flow;
import theme.SiteTheme;

public final class TabbedContentViewModel extends ViewModel {
    public final LiveData siteTheme;
    public final MutableLiveData<List<ViewModel>> tabViewModels;
    public final MutableLiveData<Integer> selectedIndex;
    public final MediatorLiveData combinedState;

    public TabbedContentViewModel(Flow<SiteTheme> siteTheme) {
        super();
        Intrinsics.checkNotNullParameter(siteTheme, "siteTheme");
        // The theme flow is collected only while this LiveData has active observers.
        this.siteTheme = FlowLiveDataConversions.asLiveData(siteTheme);
        // Starts as an empty list, and the index as 0, so both sources have a value to deliver as
        // soon as the mediator becomes active.
        tabViewModels = new MutableLiveData<>(CollectionsKt.emptyList());
        selectedIndex = new MutableLiveData<>(Integer.valueOf(0));
        MediatorLiveData combined = new MediatorLiveData<>();
        SourceDispatchLambda tabsObserver = new SourceDispatchLambda(1, combined, this);
        // The tabs observer and the index observer both write into the same mediator, combined,
        // and are registered through ObserverWrapper.
        combined.addSource(tabViewModels, new ObserverWrapper(tabsObserver));
        DispatchLambda indexObserver = new DispatchLambda(4, combined, this);
        combined.addSource(selectedIndex, new ObserverWrapper(indexObserver));
        combinedState = combined;
    }
}
