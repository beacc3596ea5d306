package content

import app.content.ContentRequest
import kotlinx.coroutines.CoroutineScope

/** A request being shown in a pipeline, with the scope its view models live in. */
open class ContentSource(
    @JvmField val request: ContentRequest,
    @JvmField val scope: CoroutineScope,
) {
    /** The scope of the view models made for the request. */
    val viewModelScope: CoroutineScope
        get() = scope

    /** The request as the pipeline records it once its content is shown. */
    open fun toRequest(): ContentRequest = request

    /** The native content made for the request, once made (nativecontent.NativeContentPipeline). */
    @JvmField
    var nativeContent: nativecontent.NativeContent? = null
}
