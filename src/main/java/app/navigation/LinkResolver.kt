package app.navigation

import app.content.Tab

/** Decides, through its [delegate], what becomes of a link followed in one of its pages. */
open class LinkResolver(@JvmField val delegate: Delegate) {
    fun interface Delegate {
        fun resolve(tab: Tab): NavigationResult
    }
}
