/*
 * Builds ApiSettings for the page a navigation controller currently shows. It adds the parent
 * page's url as the "_kgourl_navigationparent" parameter, or "none" when the stack holds a single
 * entry.
 */
package app.login;

import java.util.List;

import app.components.NavigationControllerSource;

import app.content.NavigationEntry;

import app.navigation.NavigationController;

import app.navigation.NavigationViewState;

import app.url.ApiConfig;

import app.url.ApiSettings;

import app.url.AppUrl;

public final class ParentNavigationResolver {
    public final s9.a_2<NavigationController> source;

    public ParentNavigationResolver(NavigationControllerSource source) {
        this.source = source;
    }

    public final ApiSettings resolveNavigation() {
        // When the source supplies no controller, there are no settings and null is returned.
        NavigationController parent = this.source.c();
        if (parent == null) {
            return null;
        } else {
            NavigationViewState entryState = (NavigationViewState) parent.viewState.getValue();
            NavigationEntry entryItem = entryState != null ? entryState.entry : null;
            AppUrl appUrl = entryItem != null ? entryItem.getUrl() : null;
            // currentEntry is null when there is no view state, entry or url, and it is still
            // passed to ApiConfig.forUrl.
            String currentEntry = appUrl != null ? appUrl.asString() : null;
            List stack = (List) parent.stackState.entries.getValue();
            int size = stack.size();
            String parentEntryId = null;
            // The stack size chooses the parameter. A size of 0 adds no parameter and a size of 1
            // gives "none". A size of 2 or more gives the url of the entry picked by
            // i9.o_2.Q(i9.o_2.J(stack)), or no parameter if that entry or its url is null.
            if (size != 0) {
                if (size == 1) {
                    parentEntryId = "none";
                } else {
                    NavigationEntry lastEntry = (NavigationEntry) i9.o_2.Q(i9.o_2.J(stack));
                    appUrl = lastEntry != null ? lastEntry.getUrl() : null;
                    parentEntryId = appUrl != null ? appUrl.asString() : null;
                }
            }

            ApiSettings url = ApiConfig.forUrl(currentEntry);
            if (url != null) {
                if (parentEntryId != null) {
                    url.putParameter("_kgourl_navigationparent", parentEntryId);
                }
            } else {
                url = null;
            }

            return url;
        }
    }
}
