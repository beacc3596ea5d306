/*
 * View model holding one observable child view model, which has no value until one is set.
 */
package app.content.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ViewModelListHolder extends ViewModel {
    public final MutableLiveData<ViewModel> children = new MutableLiveData<>();
}
