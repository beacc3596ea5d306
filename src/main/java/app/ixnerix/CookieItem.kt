/*
 * Holds one cookie keyed by its domain-and-path string and its name, along with its raw Set-Cookie
 * header, which may be null.
 */
package app.ixnerix

class CookieItem(
    @JvmField
    val domainAndPath: String,
    @JvmField
    val name: String,
    @JvmField
    val setCookieHeader: String?,
) {

    /**
     * Equality and hashing ignore setCookieHeader, so two items with the same key but different
     * headers are equal, and a set keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CookieItem

        if (domainAndPath != other.domainAndPath) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = domainAndPath.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "CookieItem(domainAndPath=$domainAndPath, name=$name, setCookieHeader=$setCookieHeader)"
    }
}
