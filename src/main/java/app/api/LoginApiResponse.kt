package app.api

import com.fasterxml.jackson.databind.JsonNode
import json.JsonUtils

/**
 * The login API's reply after a sign-in or sign-out: who the user is, what to keep for them, and
 * where the app goes next (loginUrl).
 */
data class LoginApiResponse(
    @JvmField val type: Type,
    @JvmField val userId: String?,
    @JvmField val logoutToken: String?,
    @JvmField val sessionLifetimeSeconds: Long?,
    @JvmField val appLockOption: String?,
    @JvmField val appLockDetail: String?,
    @JvmField val userAttributes: Map<String, String>,
    @JvmField val refreshUserApiUrl: String?,
    @JvmField val actions: List<String>,
    @JvmField val loginUrl: String?,
) {
    enum class Type { LOGIN, LOGOUT }

    companion object {
        /** Malformed JSON throws; missing optional fields stay null or empty. */
        @JvmStatic
        fun fromJson(json: String): LoginApiResponse {
            val node = JsonUtils.parse(json)
            // Anything but an explicit logout is a login reply.
            val type = if (JsonUtils.getString("type", node).equals("logout", ignoreCase = true)) Type.LOGOUT else Type.LOGIN
            val actions = node.get("actions")?.takeIf(JsonNode::isArray)?.mapNotNull { if (it.isNull) null else it.asText() }
            return LoginApiResponse(
                type = type,
                userId = JsonUtils.getString("userId", node),
                logoutToken = JsonUtils.getString("logoutToken", node),
                sessionLifetimeSeconds = JsonUtils.getLong("sessionLifetimeSeconds", node),
                appLockOption = JsonUtils.getString("appLockOption", node),
                appLockDetail = JsonUtils.getString("appLockDetail", node),
                userAttributes = JsonUtils.toMap(JsonUtils.getNode("userAttributes", node)) ?: emptyMap(),
                refreshUserApiUrl = JsonUtils.getString("refreshUserApiUrl", node),
                actions = actions ?: emptyList(),
                loginUrl = JsonUtils.getString("loginUrl", node),
            )
        }
    }
}
