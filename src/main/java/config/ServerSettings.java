package config;

/**
 * The server the app talks to, as the cookie code needs it: its cookies are the ones kept when
 * the others are cleared.
 */
public final class ServerSettings {

    private ServerSettings() {
    }

    /** The current server URL, or null before one is chosen. */
    public static String getBaseUrl() {
        return AppConfig.serverUrl;
    }
}
