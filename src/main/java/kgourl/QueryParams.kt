package kgourl

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The query parameters of a [KgoUrl], by name in the order they first appear. A name given more
 * than once keeps all its values, first one first.
 */
class QueryParams internal constructor(
    private val byName: LinkedHashMap<String, List<String>>,
) : Map<String, List<String>> by byName {

    /** Replaces every value of [name] with [value]; a new name goes last. */
    internal fun set(name: String, value: String) {
        byName[name] = listOf(value)
    }

    /** The encoded form, without the leading '?'. */
    internal fun toQueryString(): String =
        byName.entries.joinToString("&") { (name, list) ->
            list.joinToString("&") { encode(name) + "=" + encode(it) }
        }

    override fun equals(other: Any?): Boolean = other is Map<*, *> && byName == other

    override fun hashCode(): Int = byName.hashCode()

    override fun toString(): String = byName.toString()

    internal companion object {

        /**
         * Parses an encoded query string. Empty pieces ("a=1&&b=2") are skipped, and a name
         * without '=' gets the empty string as its value.
         */
        fun parse(query: String): QueryParams {
            val values = LinkedHashMap<String, List<String>>()
            for (piece in query.split('&')) {
                if (piece.isEmpty()) continue
                val eq = piece.indexOf('=')
                val name = decode(if (eq < 0) piece else piece.substring(0, eq))
                val value = if (eq < 0) "" else decode(piece.substring(eq + 1))
                values[name] = values[name].orEmpty() + value
            }
            return QueryParams(values)
        }

        fun empty(): QueryParams = QueryParams(LinkedHashMap())

        // A stray '%' in a link typed by hand must not make the whole URL unusable, so text that
        // does not decode is kept as it was written.
        private fun decode(text: String): String =
            try {
                URLDecoder.decode(text, Charsets.UTF_8.name())
            } catch (e: IllegalArgumentException) {
                text
            }

        private fun encode(text: String): String = URLEncoder.encode(text, Charsets.UTF_8.name())
    }
}
