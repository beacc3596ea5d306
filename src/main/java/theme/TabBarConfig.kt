package theme

/** The site's colours for the bottom tab bar and its badges. */
data class TabBarConfig(
    @JvmField val backgroundColor: Int,
    @JvmField val borderColor: Int,
    @JvmField val selectedItemColor: Int,
    @JvmField val unselectedItemColor: Int,
    @JvmField val badgeBackgroundColor: Int,
    @JvmField val badgeTextColor: Int,
)
