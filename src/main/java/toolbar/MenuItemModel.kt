package toolbar

import app.badge.BadgeConfiguration

/**
 * One toolbar menu item: its text (also its content description), its icon, its badge and the
 * action a tap runs. Equal items give equal toolbar snapshots, so an unchanged menu is not
 * rebuilt for nothing.
 */
data class MenuItemModel @JvmOverloads constructor(
    @JvmField val title: String?,
    @JvmField val icon: MenuItemIcon,
    @JvmField val badge: BadgeConfiguration?,
    @JvmField val action: () -> Any?,
    @JvmField val displayMode: DisplayMode = DisplayMode.ALWAYS,
) {
    /**
     * [iconRes] is the icon, or the placeholder while [imageUrl] loads; a remote image wins.
     */
    data class MenuItemIcon(
        @JvmField val iconRes: Int,
        @JvmField val imageUrl: String?,
    )

    /** Where the item goes: always in the bar, in the bar if there is room, or in the overflow. */
    enum class DisplayMode { ALWAYS, IF_ROOM, NEVER }
}
