package app.biometric

import android.content.Context
import androidx.biometric.BiometricManager

/** Tells whether the device can unlock the stored login with a biometric. */
class BiometricChecker(@JvmField val context: Context) {

    private val biometricManager: BiometricManager by lazy { BiometricManager.from(context) }

    /**
     * True when a strong biometric is enrolled and usable. Only strong (class 3) biometrics can
     * unlock the Keystore key that guards the login token; the device credential is checked apart
     * from this.
     */
    fun canAuthenticate(): Boolean =
        biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS
}
