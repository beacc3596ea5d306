package json

import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Reading and building Jackson trees for the API replies and the cached copies of them. The
 * getters are lenient: a missing key, a JSON null or a value of another kind gives null, because
 * servers leave optional fields out or send them as null.
 */
object JsonUtils {

    // ObjectMapper is thread-safe once configured, and building one is costly. Text after the
    // first value ("{} junk") is refused, so a cut or doubled reply is not taken as whole.
    private val mapper = ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS)

    /** Parses [json]; malformed or empty text throws, since no caller can use half a reply. */
    @JvmStatic
    fun parse(json: String): JsonNode {
        val node = mapper.readTree(json)
        if (node == null || node.isMissingNode) throw JsonParseException(null, "No JSON content")
        return node
    }

    /** A string, or the text of a number or boolean, under [key]. */
    @JvmStatic
    fun getString(key: String, node: JsonNode?): String? {
        val value = getNode(key, node) ?: return null
        return if (value.isValueNode) value.asText() else null
    }

    /** A boolean under [key]; "true" and "false" given as strings count too. */
    @JvmStatic
    fun getBoolean(key: String, node: JsonNode?): Boolean? {
        val value = getNode(key, node) ?: return null
        return when {
            value.isBoolean -> value.booleanValue()
            value.isTextual -> value.textValue().lowercase().toBooleanStrictOrNull()
            else -> null
        }
    }

    /** A whole number under [key], also when written as a string. */
    @JvmStatic
    fun getLong(key: String, node: JsonNode?): Long? {
        val value = getNode(key, node) ?: return null
        return when {
            value.isIntegralNumber && value.canConvertToLong() -> value.longValue()
            value.isTextual -> value.textValue().trim().toLongOrNull()
            else -> null
        }
    }

    /** The node under [key], of any kind; null when absent or JSON null. */
    @JvmStatic
    fun getNode(key: String, node: JsonNode?): JsonNode? =
        node?.get(key)?.takeUnless { it.isNull || it.isMissingNode }

    /** The object under [key]; null when absent or not an object. */
    @JvmStatic
    fun getObject(key: String, node: JsonNode?): ObjectNode? = getNode(key, node) as? ObjectNode

    @JvmStatic
    fun isObject(node: JsonNode?): Boolean = node != null && node.isObject

    /**
     * Maps each field of the object [node], in order, with [transform]. Not an object (or null)
     * gives an empty list: the lists keyed by id ("sitegroups", "capabilities") are optional.
     */
    @JvmStatic
    fun <T> mapEach(node: JsonNode?, transform: (Map.Entry<String, JsonNode>) -> T): List<T> {
        if (node == null || !node.isObject) return emptyList()
        val result = ArrayList<T>(node.size())
        for (field in node.fields()) {
            result.add(transform(field))
        }
        return result
    }

    /**
     * The fields of the object [node] as text; null when [node] is not an object. JSON nulls are
     * left out, and nested objects or arrays keep their JSON text.
     */
    @JvmStatic
    fun toMap(node: JsonNode?): Map<String, String>? {
        if (node == null || !node.isObject) return null
        val result = LinkedHashMap<String, String>()
        for ((key, value) in node.fields()) {
            if (value.isNull) continue
            result[key] = if (value.isValueNode) value.asText() else value.toString()
        }
        return result
    }

    /** A new object filled in by [build]. */
    @JvmStatic
    fun buildObject(build: (ObjectNode) -> Unit): ObjectNode {
        val node = mapper.createObjectNode()
        build(node)
        return node
    }

    /** [map] as a JSON object; nested maps, lists and primitives become JSON of their kind. */
    @JvmStatic
    fun toJson(map: Map<String, *>): ObjectNode = mapper.valueToTree(map)
}
