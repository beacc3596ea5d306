package navigation

/**
 * A link of the site configuration's navigationGroupLinks: the page that stands for a group of
 * modules (the parent module that others name as parentId), with its title.
 */
data class NavigationLink(
    @JvmField val title: String?,
    @JvmField val url: String?,
)
