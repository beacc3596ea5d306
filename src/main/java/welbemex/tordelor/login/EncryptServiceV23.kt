package welbemex.tordelor.login

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import auth.AuthPreferences
import dialogs.BiometricOptInDialog
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import timber.log.Timber

/**
 * Keeps the credential of a user who opted in to the biometric log-in (BiometricOptInDialog's Yes):
 * encrypted with the public half of an Android Keystore key pair whose private half opens only
 * after a strong biometric check, under "EncryptServiceV23" + [BiometricOptInDialog.buildHostKey],
 * with the choice itself under the host key (the two keys LoginStorageCleaner removes).
 */
class EncryptServiceV23 : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        serviceState = RUNNING
        val credential = intent?.getStringExtra(EXTRA_CREDENTIAL)
        val userId = AuthPreferences.userId
        if (credential != null && userId != null) {
            try {
                keep(userId, credential, intent.getStringExtra(EXTRA_LOGIN_TOKEN_API))
            } catch (e: GeneralSecurityException) {
                // Without a key the user simply signs in with the site's page next time.
                Timber.e(e, "could not keep the log-in for the biometric check")
            }
        } else {
            Timber.w("no signed-in user or credential to keep")
        }
        serviceState = DONE
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun keep(userId: String, credential: String, loginTokenApi: String?) {
        val hostKey = BiometricOptInDialog.buildHostKey(userId)
        val alias = storedLoginKey(userId)
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE)
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setUserAuthenticationRequired(true)
                .build(),
        )
        val publicKey = generator.generateKeyPair().public
        // Encrypting needs no check: the Keystore's public key is copied out so a software provider uses it.
        val plainKey = KeyFactory.getInstance(publicKey.algorithm).generatePublic(X509EncodedKeySpec(publicKey.encoded))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, plainKey, OAEP)
        val encrypted = Base64.encodeToString(cipher.doFinal(credential.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        AuthPreferences.getGlobalPreferences().edit()
            .putBoolean(hostKey, true)
            .putString(alias, encrypted)
            .apply()
        Timber.d("kept the log-in of $userId for the biometric check (token API $loginTokenApi)")
    }

    companion object {
        const val EXTRA_CREDENTIAL = "EncryptServiceV23"
        const val EXTRA_LOGIN_TOKEN_API = "loginTokenAPI"
        const val KEYSTORE = "AndroidKeyStore"
        const val IDLE = 0
        const val RUNNING = 1
        const val DONE = 2
        private const val TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"

        // The Keystore takes MGF1 with SHA-1 only.
        private val OAEP = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT)

        @JvmField
        var serviceState = IDLE

        /** The key (and Keystore alias) of the kept log-in of [userId] on the server in use. */
        @JvmStatic
        fun storedLoginKey(userId: String): String = EXTRA_CREDENTIAL + BiometricOptInDialog.buildHostKey(userId)

        @JvmStatic
        fun hasStoredLogin(userId: String): Boolean =
            AuthPreferences.getGlobalPreferences().contains(storedLoginKey(userId))

        /**
         * A cipher that opens the kept log-in of [userId] once a biometric check passes with it;
         * null when no log-in is kept.
         */
        @JvmStatic
        fun decryptCipher(userId: String): Cipher? {
            if (!hasStoredLogin(userId)) return null
            val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
            val key = keyStore.getKey(storedLoginKey(userId), null) as? PrivateKey ?: return null
            return Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, key, OAEP) }
        }

        /** The kept credential of [userId], opened with the [cipher] the biometric check unlocked. */
        @JvmStatic
        fun decrypt(cipher: Cipher, userId: String): String? {
            val stored = AuthPreferences.getGlobalPreferences().getString(storedLoginKey(userId), null) ?: return null
            return String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), Charsets.UTF_8)
        }
    }
}
