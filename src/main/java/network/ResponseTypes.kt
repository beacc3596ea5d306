package network

import okhttp3.Response

/** The response's MIME type without its parameters ("text/html"), or null when it names none. */
fun Response.contentType(): String? = body?.contentType()?.let { "${it.type}/${it.subtype}" }

/** Whether the response was reached through a redirect, so its URL is not the one asked for. */
fun Response.isRedirect(): Boolean = priorResponse != null
