package values

import com.fasterxml.jackson.databind.JsonNode

/**
 * One scalar value of a JSON reply (text, number or boolean) kept as its text; null for JSON
 * null. Objects and arrays are kept as their JSON text.
 */
data class JsonPrimitive(val text: String?) {

    companion object {
        @JvmStatic
        fun from(node: JsonNode): JsonPrimitive =
            JsonPrimitive(if (node.isNull || node.isMissingNode) null else if (node.isValueNode) node.asText() else node.toString())
    }
}
