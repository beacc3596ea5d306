package app.biometric

/** The biometric key of the kept log-in (MainServiceFactory kind 10), made only where [checker] finds a usable biometric. */
class BiometricKeyManager(@JvmField val checker: BiometricChecker)
