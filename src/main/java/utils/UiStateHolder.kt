package utils

import activity.ActivityFunctionDispatcher
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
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
    val mergedLiveData = configLiveData.switchMap(ActivityFunctionDispatcher(13) as (ResourceUrl) -> LiveData<Bitmap>)

    init {
        // The mediators are only set up with their sources; they are not kept.
        val imageMediator = MediatorLiveData<Any?>()
        // Each setter observes the source its type reads (the flag, the bitmap); they were swapped.
        imageMediator.addSource(loadingLiveData, LambdaObserver(ConditionalBitmapSetter(imageMediator, 1) as (Any?) -> Unit))
        imageMediator.addSource(mergedLiveData, LambdaObserver(LiveDataValueSetter(imageMediator, 1) as (Any?) -> Unit))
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
