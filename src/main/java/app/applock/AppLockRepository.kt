package app.applock

import android.content.SharedPreferences
import json.JsonUtils

/**
 * The app-lock settings that a login reply gives per user: how long the session lives and how the
 * app locks after it. Kept as JSON under "app-lock-<userId>".
 */
class AppLockRepository(
    private val preferences: () -> SharedPreferences,
) {
    data class LockSettings(
        val userId: String,
        val sessionLifetimeSeconds: Long,
        val appLockOption: String?,
        val appLockDetail: String?,
    )

    fun saveLockSettings(settings: LockSettings) {
        val json = JsonUtils.buildObject {
            it.put("sessionLifetimeSeconds", settings.sessionLifetimeSeconds)
            it.put("appLockOption", settings.appLockOption)
            it.put("appLockDetail", settings.appLockDetail)
        }
        preferences().edit().putString(key(settings.userId), json.toString()).apply()
    }

    fun clearLockSettings(userId: String) {
        preferences().edit().remove(key(userId)).apply()
    }

    private fun key(userId: String) = "app-lock-$userId"
}
