@file:JvmName("CommunicateRequests")

package communicate

import app.api.HelloResult
import app.communicate.CommunicateMessage
import com.fasterxml.jackson.databind.JsonNode
import json.JsonUtils
import java.io.IOException
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Asks [request]'s URL with [client] for the communicate messages, in the reply
 * `{"command":"communicate","response":{"messages":[{"name","content":{"html"},"sentAt"}]}}`
 * (sentAt an ISO-8601 instant). Null when the request failed or the reply is not one: the
 * messages shown stay as they were.
 */
suspend fun communicateGetRequest(client: OkHttpClient, request: CommunicateRequest): List<CommunicateMessage>? =
    withContext(Dispatchers.IO) {
        try {
            client.newCall(Request.Builder().url(request.url).build()).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) null else parseMessages(JsonUtils.parse(body))
            }
        } catch (e: IOException) {
            Timber.w(e, "communicate messages not fetched: %s", request.url)
            null
        }
    }

private fun parseMessages(json: JsonNode): List<CommunicateMessage>? {
    // The error is read as every other reply's (ApiClient.parse): an absent or null one is none.
    if (json.path("command").asText() != "communicate" || HelloResult.HelloResultParser.parseError(json) != null) return null
    // A message without a sender or a time of sending is left out.
    return json.path("response").path("messages").mapNotNull { node ->
        val name = node.path("name").textValue() ?: return@mapNotNull null
        val sentAt = node.path("sentAt").textValue()?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: return@mapNotNull null
        CommunicateMessage(name, CommunicateMessage.Content(node.path("content").path("html").asText("")), sentAt)
    }
}
