package app.content

/**
 * A screen's pending UI event: the latest posted one stays until it is cleared, so a screen that
 * starts observing late still sees it.
 */
interface EventHub {
    fun post(event: Int)

    fun clear()
}
