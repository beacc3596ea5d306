package app.usermenu

import android.content.res.Resources
import android.graphics.Rect
import androidx.lifecycle.ViewModel
import app.api.MenuLink
import app.api.UserMenuApiResponse
import app.content.viewmodel.MenuFooterViewModel
import app.content.viewmodel.NavigationMenuLinkViewModel
import app.content.viewmodel.SectionHeaderViewModel
import app.content.viewmodel.ThemedMenuFooter
import app.theme.Bounds

/**
 * The user menu's rows: per section its header (left out when the section has no heading) and its
 * links, then the footer. A tapped link closes the popup first, then goes to [eventProcessor].
 */
class UserMenuViewModel(
    @JvmField val menuResources: Resources,
    @JvmField val response: UserMenuApiResponse,
    @JvmField val codeTraceBounds: Bounds,
    @JvmField val margins: Rect,
    @JvmField val eventProcessor: (MenuLink) -> Unit,
    @JvmField val logOutAction: () -> Unit,
    @JvmField val menuFooterViewModel: MenuFooterViewModel?,
) : ViewModel() {

    @JvmField
    val items: List<ViewModel> = buildList {
        val theme = codeTraceBounds.menuTheme
        for (section in response.menuSections.orEmpty()) {
            if (!section.heading.isNullOrBlank()) add(SectionHeaderViewModel(section.heading, theme))
            for (link in section.links.orEmpty()) {
                add(NavigationMenuLinkViewModel(link, theme) { _ ->
                    logOutAction()
                    eventProcessor(link)
                })
            }
        }
        // The footer's own action (PresentMenuCoroutine) only closes the popup; its link then opens as a tapped link does.
        menuFooterViewModel?.let { footer ->
            add(MenuFooterViewModel(ThemedMenuFooter(footer.link, footer.theme)) { url ->
                footer.onLinkSelected(url)
                eventProcessor(MenuLink(null, footer.link.siteText, null, footer.link.siteUrl, null, null))
            })
        }
    }
}
