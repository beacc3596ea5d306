package livedata

import androidx.lifecycle.MediatorLiveData

/**
 * Observer of one source of a MediatorLiveData: hands each value of the source on to the mediator.
 * UiStateHolder uses kind 5 (the loading flag).
 */
class MediatorValueUpdater(
    private val mediator: MediatorLiveData<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        mediator.value = value
    }
}
