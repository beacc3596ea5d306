package urls

import android.net.Uri

/** The address of a site resource, such as the navigation bar's background image. */
class ResourceUrl(@JvmField val url: String) {

    fun toUri(): Uri = Uri.parse(url)

    override fun equals(other: Any?): Boolean = other is ResourceUrl && url == other.url

    override fun hashCode(): Int = url.hashCode()

    override fun toString(): String = url
}
