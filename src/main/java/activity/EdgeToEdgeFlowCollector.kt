package activity

import app.content.viewmodel.BrowserControlStateModel
import welbemex.tordelor.activity.ModuleActivity
import util.isEdgeToEdge
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

internal suspend fun BrowserControlStateModel.collectToolbarEdgeToEdge(activity: ModuleActivity) {
    // flatMapLatest drops the previous pageFlow when toolbarState changes; a null view model
    // emits nothing, so the last applied setting stays.
    this.toolbarState
        .flatMapLatest { toolbarVM -> toolbarVM?.pageFlow ?: emptyFlow() }
        .map(::isEdgeToEdge)
        .collectLatest { edgeToEdge -> activity.applyEdgeToEdge(edgeToEdge) }
}
