package tordelor.content.web

/** What the browser bar can do with the page shown in a web view. */
interface WebPageState {
    fun goBack()

    fun goForward()

    fun reload()

    fun canGoBack(): Boolean

    fun canGoForward(): Boolean

    fun title(): String?
}
