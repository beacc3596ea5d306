package app.modal

import app.content.ContentRequest
import app.content.viewmodel.ViewModelListHolder
import app.stack.ContentState
import content.WebContent
import kgourl.KgoUrl
import kotlinx.coroutines.flow.MutableStateFlow
import theme.SiteTheme
import theme.ToolbarConfig
import toolbar.NavigationAction
import toolbar.ToolbarViewModel

// The names the modal dialog reads the app's types by.

/** The page a holder shows. */
val ViewModelListHolder.current
    get() = children

/** The request on top of a stack snapshot. */
val ContentState.content: ContentRequest?
    get() = contentRequest

/** The link of a web page request, with the parameters that tell how to open it. */
val WebContent.parameters: KgoUrl
    get() = kgoUrl

fun ContentRequest.urlParameters(): KgoUrl = kgoUrl

fun KgoUrl.getParameter(name: String): String? = getParam(name)

/** The site's toolbar style. */
val SiteTheme.style: ToolbarConfig
    get() = toolbarConfig

val ToolbarViewModel.title: MutableStateFlow<String?>
    get() = customTitleState

val ToolbarViewModel.navigation: MutableStateFlow<NavigationAction>
    get() = navigationActionState

/** A value set on a state flow that Java code declares raw. */
fun <T> MutableStateFlow<T>.setValue(value: T) {
    this.value = value
}
