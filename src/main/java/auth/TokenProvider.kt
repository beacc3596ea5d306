package auth

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stand-in for the push-messaging token: no push service can be had here, so the token is one
 * made for this installation and kept in the app's preferences, stable across runs like a real
 * registration token.
 */
class TokenProvider(context: Context) {
    private val preferences = context.applicationContext
        .getSharedPreferences("push_token", Context.MODE_PRIVATE)

    suspend fun getToken(): String = withContext(Dispatchers.IO) {
        preferences.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY, it).apply()
        }
    }

    private companion object {
        const val KEY = "token"
    }
}
