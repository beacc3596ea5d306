package app.navigation

/** A tab of the bottom navigation, by the id the hello gives it. */
data class NavItem(@JvmField val id: String?)
