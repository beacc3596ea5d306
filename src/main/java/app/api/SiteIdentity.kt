package app.api

/** The current site as the sites list names it: its id and its title. */
data class SiteIdentity(val siteId: String?, val siteName: String?)
