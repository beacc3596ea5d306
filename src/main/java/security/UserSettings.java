package security;

/**
 * The user's settings for the biometric log-in.
 */
public final class UserSettings {
    /** Whether the device's lock-screen credential may stand in for a biometric. */
    public final boolean deviceCredentialAllowed;

    public UserSettings(boolean deviceCredentialAllowed) {
        this.deviceCredentialAllowed = deviceCredentialAllowed;
    }
}
