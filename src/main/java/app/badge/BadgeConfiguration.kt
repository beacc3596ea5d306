package app.badge

/** The badge on the user-menu item: none, or the number of unread messages. */
sealed class BadgeConfiguration {

    object None : BadgeConfiguration()

    data class BadgeCount(@JvmField val count: Int) : BadgeConfiguration()
}
