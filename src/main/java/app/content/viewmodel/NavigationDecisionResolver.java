package app.content.viewmodel;

import app.content.Tab;
import app.navigation.LinkResolver;
import app.navigation.NavigationFailure;
import app.navigation.NavigationResult;
import t9.Intrinsics;

/**
 * Turns a Tab into a NavigationResult. The host's scope state is checked before the link resolver
 * is asked.
 */
public final class NavigationDecisionResolver implements s9.Function1 {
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
        ca.Job controller = host.scope.c().X(ca.Job.b_2.d);
        // When the scope has a Job and b() is false, the tab is rejected as Cancelled. A scope
        // without a Job always goes on to the resolver.
        if (controller != null && !controller.b()) {
            return new NavigationResult.Rejected(tab2, NavigationFailure.Cancelled.INSTANCE);
        }
        viewModel.getClass();
        return linkResolver.delegate.resolve(tab2);
    }
}
