/*
 * Checks the JsonUtils helpers against one parsed reply object. Parsing must refuse malformed text
 * with Jackson's JsonProcessingException. Typed getters give null instead of throwing when a value
 * is missing, null or of another kind. Object iteration and map conversion keep field order, and
 * nodes built in code survive a round trip through text. JUnit 4 builds a new instance for each
 * test method, so the reply field is parsed again for every test.
 */
package json

import com.fasterxml.jackson.core.JsonProcessingException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class JsonUtilsTest {

    /**
     * The fixture holds each kind the getters must handle: a plain string, a number, a number and
     * a boolean written as strings ("big", and "flag" in capitals), a real false, a JSON null, a
     * nested object with a null member, and an array.
     */
    private val reply = JsonUtils.parse(
        """{"command":"sites","n":7,"big":"42","flag":"TRUE","off":false,"none":null,
           "obj":{"b":"2","a":1,"skip":null,"list":[1,2]},"arr":[1]}"""
    )

    @Test
    fun malformedOrEmptyTextIsRefused() {
        // Empty and blank text, a cut-off object, an object followed by extra text and a bare word
        // must each throw; "{} trailing" means parse must reject text left over after the first
        // value.
        for (text in listOf("", "   ", "{\"a\":", "{} trailing", "not json")) {
            try {
                JsonUtils.parse(text)
                // fail throws an AssertionError, which this catch does not take, so any text that
                // parses ends the test as failed.
                fail("parsed '$text'")
            } catch (e: JsonProcessingException) {
                // expected
            }
        }
    }

    @Test
    fun gettersGiveNullForMissingNullOrOtherKinds() {
        assertEquals("sites", JsonUtils.getString("command", reply))
        // The number 7 is given as "7", but a JSON null or a nested object gives null, so only
        // scalar values turn into text.
        assertEquals("7", JsonUtils.getString("n", reply))
        assertNull(JsonUtils.getString("none", reply))
        assertNull(JsonUtils.getString("obj", reply))
        assertNull(JsonUtils.getString("missing", null))
        // String-encoded values are converted, "TRUE" to true and "42" to 42L, while a string such
        // as "sites" that is neither gives null.
        assertEquals(true, JsonUtils.getBoolean("flag", reply))
        assertEquals(false, JsonUtils.getBoolean("off", reply))
        assertNull(JsonUtils.getBoolean("command", reply))
        assertEquals(7L, JsonUtils.getLong("n", reply))
        assertEquals(42L, JsonUtils.getLong("big", reply))
        assertNull(JsonUtils.getLong("command", reply))
        assertNull(JsonUtils.getNode("none", reply))
        assertNull(JsonUtils.getObject("arr", reply))
        assertTrue(JsonUtils.isObject(JsonUtils.getObject("obj", reply)))
        assertFalse(JsonUtils.isObject(null))
    }

    @Test
    fun objectsMapInFieldOrder() {
        val obj = reply.get("obj")
        // mapEach visits fields in document order, including the null-valued skip, and yields an
        // empty list for an array or for null instead of failing.
        assertEquals(listOf("b", "a", "skip", "list"), JsonUtils.mapEach(obj) { it.key })
        assertEquals(emptyList<String>(), JsonUtils.mapEach(reply.get("arr")) { it.key })
        assertEquals(emptyList<String>(), JsonUtils.mapEach(null) { it.key })
        // toMap drops the null member "skip", turns numbers into text and nested containers into
        // their JSON text such as "[1,2]"; for a non-object it gives null, unlike mapEach's empty
        // list.
        assertEquals(mapOf("b" to "2", "a" to "1", "list" to "[1,2]"), JsonUtils.toMap(obj))
        assertNull(JsonUtils.toMap(reply.get("arr")))
    }

    @Test
    fun builtNodesReadBack() {
        // putNull writes an explicit JSON null, so after reparsing the key still exists even
        // though its value is null.
        val built = JsonUtils.buildObject { it.put("title", "Main").putNull("sitegroup") }
        val again = JsonUtils.parse(built.toString())
        assertEquals("Main", JsonUtils.getString("title", again))
        assertTrue(again.has("sitegroup"))
        val attrs = JsonUtils.toJson(mapOf("name" to "Ann", "roles" to listOf("a", "b"), "age" to 3))
        // The exact string shows that insertion order is kept, lists become arrays and numbers
        // stay JSON numbers.
        assertEquals("""{"name":"Ann","roles":["a","b"],"age":3}""", attrs.toString())
    }
}
