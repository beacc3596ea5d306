package theme

/** Padding in pixels as the menu binders apply it; the Java binders import it under this name. */
data class ThemeSpec(
    @JvmField val left: Int,
    @JvmField val top: Int,
    @JvmField val right: Int,
    @JvmField val bottom: Int,
) {
    constructor(insets: EdgeInsets) : this(insets.left, insets.top, insets.right, insets.bottom)
}
