package api

/**
 * What the screens and login handlers read from the settings of a link (a [kgourl.KgoUrl], as
 * returned by [kgourl.ApiConfig.findSettings] and ScreenComponents.getRouter): the address a
 * request for it goes to, and the address an outside browser is sent to for a log-in.
 */
interface ApiSettings : url.Url {
    fun getId(): String

    fun getLoginUrl(): String

    /** The server the link's requests go to, or null when it names none (ErrorActivity's server reset). */
    fun getServerUrl(): String?

    /** The full URL text (the user menu's icon address). */
    fun toUrlString(): String

    /** Sets a parameter of the link (the external log-in's authority and returned params). */
    fun put(name: String, value: String)

    /** The link the login API is asked at once the external log-in's params are in it. */
    fun getToken(): String?
}
