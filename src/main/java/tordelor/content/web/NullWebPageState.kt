package tordelor.content.web

/** Stands for the page before a web view has started loading one: there is nothing to act on. */
object NullWebPageState : WebPageState {
    override fun goBack() = Unit

    override fun goForward() = Unit

    override fun reload() = Unit

    override fun canGoBack(): Boolean = false

    override fun canGoForward(): Boolean = false

    override fun title(): String? = null
}
