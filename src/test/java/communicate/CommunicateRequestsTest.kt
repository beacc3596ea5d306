package communicate

import app.api.HelloApiResponse
import app.communicate.CommunicateMessage
import java.time.Instant
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The communicate reply as a site sends it (no network: the client answers with the body itself), and the messages
 * asked across a change of site.
 */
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

    @Test
    fun theSiteLeftAnsweringLateLeavesTheNewSitesMessages() = runBlocking {
        fun hello(site: String) = HelloApiResponse(null, null, "http://127.0.0.1:9/$site", null, null, null, null, null, emptyList(), emptyList(), null)
        val sites = MutableStateFlow(hello("north"))
        val northAnswers = CompletableDeferred<Unit>()
        var southAnswers = true
        val south = CommunicateMessage("South", CommunicateMessage.Content("s"), Instant.EPOCH)
        val service = CommunicateService(sites) { request ->
            if ("/north/" in request.url) listOf(south.copy(name = "North")).also { northAnswers.await() } else listOf(south).takeIf { southAnswers }
        }
        // The app-wide list asks north, which is slow; south is chosen and a list shows south's messages.
        val appWide = launch { service.messages.collect() }
        yield()
        sites.value = hello("south")
        assertEquals(listOf(south), service.messages.first { it.isNotEmpty() })
        // North answers late, then south fails: a list asked again sends nothing, so it keeps south's messages.
        southAnswers = false
        northAnswers.complete(Unit)
        repeat(10) { yield() }
        assertNull(withTimeoutOrNull(500) { service.messages.first() })
        appWide.cancel()
    }
}
