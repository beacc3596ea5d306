package tordelor.network

import app.api.MenusApiResponse
import app.api.MenusResponseParser
import app.network.CookieSync
import config.AppConfig
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Asks the menus endpoint for the menus reply and keeps the menu named by [kind] ("navigation" or
 * "user") in AppConfig, which tells the drawer screens. Blocking: the drawer screens send it from
 * a background task.
 */
class MenuRequest(private val kind: String) {

    fun send() {
        val url = AppConfig.menusUrl ?: return
        val body = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) null else response.body?.string()
            }
        } catch (e: Exception) {
            AppLogger.log.warn("menus request failed: %s", e.message)
            null
        } ?: return
        val menus = MenusResponseParser.INSTANCE.invoke(body) as MenusApiResponse
        // Only the menu asked for is handed on; the other one stays as it was.
        AppConfig.setMenus(
            when (kind) {
                "navigation" -> MenusApiResponse(null, menus.navigationMenuApiResponse)
                "user" -> MenusApiResponse(menus.userMenuApiResponse, null)
                else -> menus
            }
        )
    }

    private companion object {
        // With the WebView's cookies, as the app's other requests: a signed-in user's menus.
        val client = CookieSync.install(OkHttpClient.Builder()).build()
    }
}
