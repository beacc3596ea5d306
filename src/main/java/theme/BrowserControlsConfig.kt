package theme

/** The site's colours for the internal browser's button bar; [style] is the icon style. */
data class BrowserControlsConfig(
    @JvmField val backButtonColor: Int,
    @JvmField val forwardButtonColor: Int,
    @JvmField val openExternalButtonColor: Int,
    @JvmField val refreshButtonColor: Int,
    @JvmField val backgroundColor: Int,
    @JvmField val style: String?,
)
