package theme

/** Padding in pixels, in the order views take it. */
data class EdgeInsets(
    @JvmField val left: Int,
    @JvmField val top: Int,
    @JvmField val right: Int,
    @JvmField val bottom: Int,
)
