/*
 * Decides whether each tab navigation request may go ahead. The request is rejected as cancelled
 * when the host's coroutine scope has an inactive job, or when the host is a web view model whose
 * isTabsPage check returns false. Otherwise the tab goes to the link resolver's delegate, and its
 * result is returned unchanged.
 */
package app.content.viewmodel;

import app.content.Tab;
import app.navigation.LinkResolver;
import app.navigation.NavigationFailure;
import app.navigation.NavigationResult;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class NavigationDecisionResolver implements Function1 {
    public final LinkResolver linkResolver;
    public final ContentHost host;
    public final ContentPageViewModel viewModel;

    public NavigationDecisionResolver(ContentHost host, ContentPageViewModel viewModel, LinkResolver linkResolver) {
        this.host = host;
        this.viewModel = viewModel;
        this.linkResolver = linkResolver;
    }

    @Override
    public final Object invoke(Object tab) {
        Tab tab2 = (Tab) tab;
        Intrinsics.checkNotNullParameter(tab2, "it");
        // A scope with no Job counts as active, so only an existing job that is no longer active
        // causes a rejection here.
        Job controller = host.scope.getCoroutineContext().get(Job.Key);
        if (controller != null && !controller.isActive()) {
            return new NavigationResult.Rejected(tab2, NavigationFailure.Cancelled.INSTANCE);
        }
        // A page left (Back, a link) keeps its web view, whose script or meta refresh may still navigate: not over the page shown.
        if (host instanceof WebViewViewModel && !((WebViewViewModel) host).isTabsPage.invoke()) {
            return new NavigationResult.Rejected(tab2, NavigationFailure.Cancelled.INSTANCE);
        }
        // Throws NullPointerException if the view model is null, before the tab is resolved.
        viewModel.getClass();
        return linkResolver.delegate.resolve(tab2);
    }
}
