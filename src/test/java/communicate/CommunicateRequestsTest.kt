package communicate

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The communicate reply as a site sends it (no network: the client answers with the body itself). */
class CommunicateRequestsTest {

    private fun messagesFrom(body: String) = runBlocking {
        val client = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }).build()
        communicateGetRequest(client, CommunicateRequest("http://127.0.0.1:9/north/tordelor/communicate.json"))
    }

    @Test
    fun onlyAnErrorObjectIsAnError() {
        // As HelloResult.HelloResultParser.parseError reads every reply: a null "error" is no error.
        val message = """{"name":"Registrar","content":{"html":"<p>Hi</p>"},"sentAt":"2024-05-01T10:00:00Z"}"""
        assertEquals(listOf("Registrar"), messagesFrom("""{"command":"communicate","error":null,"response":{"messages":[$message]}}""")?.map { it.name })
        assertNull(messagesFrom("""{"command":"communicate","error":{"code":2,"title":"Unknown site","message":"none"}}"""))
    }
}
