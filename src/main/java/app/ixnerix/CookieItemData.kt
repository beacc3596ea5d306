/*
 * Wraps a collection of CookieItem values and provides lookups that match a URL against the stored
 * domain-and-path keys. findCookie tries the host root first, then lengthens the path one segment
 * at a time and returns the first match.
 */
package app.ixnerix

import okhttp3.HttpUrl

class CookieItemData(
    items: Set<CookieItem>,
) {

    @JvmField
    val items: Collection<CookieItem> = items

    /**
     * The no-argument form starts with an empty, insertion-ordered set.
     */
    constructor(): this(LinkedHashSet<CookieItem>())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CookieItemData

        // Delegates to the wrapped collections' own equals; for sets, order does not matter and
        // items compare by key only.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    companion object {
        fun findCookie(items: Collection<CookieItem>, domainAndPath: HttpUrl, name: String): CookieItem? {
            val host = domainAndPath.host
            var item: CookieItem? = findByDomainAndName("$host/", name, items)
            if(item != null) return item

            // Example: for host a.com and path /x/y, the keys tried are a.com/, then a.com/x, then
            // a.com/x/y, and the shortest key that matches wins.
            val pathBuilder: StringBuilder = StringBuilder()
            for(segment in domainAndPath.pathSegments) {
                pathBuilder.append('/').append(segment)
                item = findByDomainAndName(host + pathBuilder, name, items)
                if(item != null) break
            }
            return item
        }

        /**
         * A linear scan that needs an exact string match on both fields; it returns the first hit
         * in iteration order, or null.
         */
        fun findByDomainAndName(domainAndPath: String, name: String, items: Collection<CookieItem>): CookieItem? {
            for(item in items) {
                if(item.domainAndPath == domainAndPath && item.name == name) {
                    return item
                }
            }
            return null
        }
    }
}
