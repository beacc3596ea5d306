package app.content.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A view model of scrollable content: the binders switch its scrolling on and off. */
abstract class ScreenStateHolder : ViewModel() {
    @JvmField
    val scrollEnabled = MutableLiveData(true)
}
