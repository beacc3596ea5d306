package hc

/** What holds the site's toolbar style: the site's theme (app.content.ContentMapper reads it). */
typealias ToolbarHolder = theme.SiteTheme
