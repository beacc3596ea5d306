package nativecontent

import content.ContentSource
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * The native side of a content request (ContentRequestRunner's nativeContentViewModelFactory):
 * each creator in turn may make the request's native content; the first that does wins, and the
 * request is then not fetched as web content. What was made is kept in the source, so a page shown
 * again gets the same view models rather than a second set living in the same scope.
 */
class NativeContentPipeline(
    private val creators: Array<suspend (ContentSource) -> NativeContent?>,
    // ComponentProvider passes the marker of a private Kotlin constructor (always null).
    @Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?,
) : suspend (ContentSource) -> NativeContent? {

    override suspend fun invoke(source: ContentSource): NativeContent? {
        for (creator in creators) {
            val content = creator(source) ?: continue
            source.nativeContent = content
            return content
        }
        return null
    }
}
