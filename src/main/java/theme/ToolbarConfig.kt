package theme

/** The site's colours for the top navigation bar; [style] is the icon style ("dark", "light"). */
data class ToolbarConfig(
    @JvmField val backgroundColor: Int,
    @JvmField val titleTextColor: Int,
    @JvmField val iconColor: Int,
    @JvmField val style: String?,
)
