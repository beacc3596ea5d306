package app.site

/**
 * What the user may do with a loaded page: [enabled] is whether pulling it down reloads it, which
 * only a page fetched with GET allows, since reloading a form's reply would send the form again.
 */
data class SiteState(@JvmField val enabled: Boolean)
