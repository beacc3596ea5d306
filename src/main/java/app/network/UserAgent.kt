package app.network

/** The user agent of the app's web views: the system's, with the app named, so pages can tell. */
object UserAgent {
    private const val APP_TOKEN = "TordelorApp"

    @JvmStatic
    fun getUserAgent(): String = listOfNotNull(System.getProperty("http.agent"), APP_TOKEN).joinToString(" ")
}
