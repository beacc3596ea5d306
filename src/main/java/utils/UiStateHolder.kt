package utils

import activity.ActivityFunctionDispatcher
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.content.viewmodel.ConditionalBitmapSetter
import app.content.viewmodel.LiveDataValueSetter
import livedata.MediatorValueUpdater
import theme.ThemeRegistry
import urls.ResourceUrl

object UiStateHolder {

    @JvmField
    val itemsLiveData: MutableLiveData<ThemeRegistry> = MutableLiveData<ThemeRegistry>()

    /**
     * Starts as false, so observers get a value before any load is reported.
     */
    @JvmField
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    @JvmField
    val configLiveData: MutableLiveData<ResourceUrl> = MutableLiveData<ResourceUrl>()

    /**
     * Each new config value swaps the source LiveData; updates from the previous source stop.
     */
    @JvmField
    val mergedLiveData = configLiveData.switchMap(ActivityFunctionDispatcher(13))

    init {
        // The mediators are only set up with their sources; they are not kept.
        val imageMediator = MediatorLiveData<Any?>()
        imageMediator.addSource(mergedLiveData, LambdaObserver(ConditionalBitmapSetter(imageMediator, 1)))
        imageMediator.addSource(loadingLiveData, LambdaObserver(LiveDataValueSetter(imageMediator, 1)))
        val loadingMediator = MediatorLiveData<Any?>()
        // loadingLiveData is a source of both mediators, once each.
        loadingMediator.addSource(loadingLiveData, LambdaObserver(MediatorValueUpdater(loadingMediator, 5)))
    }

    /** The drawer screens publish each new site theme here; PluginActivity colours itself from it. */
    @JvmStatic
    fun updateTheme(theme: ThemeRegistry?) {
        itemsLiveData.value = theme
    }

}
