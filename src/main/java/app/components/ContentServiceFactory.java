/*
 * Each call to c() builds or fetches one service, picked by the selector given at construction,
 * and wires it from the shared container's lazies, flows and coroutine scope. Selectors 0 to 7
 * construct or compose a new object on each call, so callers that want one shared instance must
 * cache the result themselves. Selector 8 returns the container's lazily held sign-out handler.
 * The default returns the ContentRequest of the current pipeline match, or null. Several services
 * receive other handler classes with fixed selectors, which ties their behaviour to particular
 * cases of those classes.
 */
package app.components;

import activity.ActivityLifecycleMonitor;

import fa.m0_2;
import fa.s0_2;

import app.bottomnav.BottomNavControl;
import app.content.BackPressChain;
import app.content.BackPressHandler;
import app.content.ContentDownloader;
import app.content.ContentFlowHolder;
import app.content.ContentPipelineController;
import app.content.ContentRequestRunner;
import app.content.PipelineState;
import app.content.viewmodel.ScreenDependencies;
import app.errors.ContentRequestErrorHandler;
import app.menu.ContentRequest;
import app.menu.MenuItemsSource;
import tordelor.network.HttpRequestRunner;
import app.signout.SignOutHandler;
import app.stack.PipelineMatch;
import app.stack.PipelineStack;
import app.tabs.BottomNavState;
import app.tabs.SiteState;
import app.usermenu.MenuLinkHandler;
import app.usermenu.UserMenuPresenter;

public final class ContentServiceFactory implements s9.a_2 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public ContentServiceFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object c() {
        PipelineMatch pipelineMatch;
        int i = this.selector;
        // It starts as null so the default case returns null when no pipeline match exists.
        ContentRequest contentRequest = null;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        switch (i) {
            case 0:
                // The SiteState wraps the single BottomNavState held by the container's global
                // preferences lazy, so every SiteState built here shares it.
                return new SiteState((BottomNavState) entryPointDependenciesImpl.globalPreferencesLazy.getValue());
            case 1:
                // The stack gets ContentClickHandler selector 1, which builds content request
                // handlers bound to the content presenter's show. It also gets MenuActionHandler
                // selector 1, which passes selected menu events to PluginResultHandler with a
                // toast reference. Menu data and menu items are two separate lazies, passed in
                // that order.
                return new PipelineStack(entryPointDependenciesImpl.coroutineScope, new EntryPointDependenciesImpl.CreateStackFn(2, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "createContentStack", "createContentStack(ZLjava/lang/String;)Lmodolabs/tordelor/content/stack/ContentStack;", 0), new ContentClickHandler(entryPointDependenciesImpl, 1), new ReloadHandler(entryPointDependenciesImpl, 0), (MenuItemsSource) entryPointDependenciesImpl.menuDataLazy.getValue(), (MenuItemsSource) entryPointDependenciesImpl.menuItemsLazy.getValue(), new MenuActionHandler(entryPointDependenciesImpl, 1));
            case 2:
                // URLs opened from the screen go to ContentFlowHolder.open through the
                // LaunchUrlHandler reference. The lifecycle monitor is passed both as an object
                // and as its lifecycleEventsFlow, as the last argument.
                return new ScreenDependencies(entryPointDependenciesImpl.coroutineScope, entryPointDependenciesImpl.getNotificationsRepository(), entryPointDependenciesImpl.getActivityLifecycleMonitor(), entryPointDependenciesImpl.tabSelectionChannel, (BottomNavControl) entryPointDependenciesImpl.bottomNavLazy.getValue(), entryPointDependenciesImpl.getLoginStateFlow(), entryPointDependenciesImpl.authStateFlow, entryPointDependenciesImpl.authEventsFlow, new EntryPointDependenciesImpl.LaunchUrlHandler(1, (ContentFlowHolder) entryPointDependenciesImpl.contentFlowHolderLazy.getValue(), ContentFlowHolder.class, "open", "open(Ljava/lang/String;)V", 0), new ActionHandler(entryPointDependenciesImpl, 1), new EntryPointDependenciesImpl.ScreenEventTask(entryPointDependenciesImpl, null), entryPointDependenciesImpl.getActivityLifecycleMonitor().lifecycleEventsFlow);
            case 3:
                // Downloads are started through a reference to ContentDownloader.startDownload.
                // The downloader, HTTP runner, bottom navigation and screen dependencies all come
                // from container lazies, so they are shared with other users of those lazies.
                return new ContentRequestRunner(entryPointDependenciesImpl.coroutineScope, entryPointDependenciesImpl.getNotificationsRepository(), (HttpRequestRunner) entryPointDependenciesImpl.httpRequestRunnerLazy.getValue(), (BottomNavControl) entryPointDependenciesImpl.bottomNavLazy.getValue(), (ScreenDependencies) entryPointDependenciesImpl.screenDependenciesLazy.getValue(), entryPointDependenciesImpl.getContentCache(), new EntryPointDependenciesImpl.ContentDownloaderCall(1, (ContentDownloader) entryPointDependenciesImpl.contentDownloaderLazy.getValue(), ContentDownloader.class, "startDownload", "startDownload(Lmodolabs/tordelor/content/WebContentRequest;)Z", 8), (s9.p_2) entryPointDependenciesImpl.notifierLazy.getValue());
            case 4:
                // The array lists the pipeline controller before the content navigator, and the
                // chain receives them in that order.
                return new BackPressChain(new BackPressHandler[]{(ContentPipelineController) entryPointDependenciesImpl.pipelineControllerLazy.getValue(), entryPointDependenciesImpl.getContentNavigator()});
            case 5:
                // MainServiceFactory selector 13 supplies the current site theme's bounds, or
                // null, each time it is invoked. MenuActionHandler selector 2 launches a menu
                // request for a clicked URL. Menu link clicks are forwarded to
                // MenuLinkHandler.onClickMenuLink.
                return new UserMenuPresenter(entryPointDependenciesImpl.coroutineScope, entryPointDependenciesImpl.getNotificationsRepository(), new ApiPathBuilder(1, entryPointDependenciesImpl.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), new EntryPointDependenciesImpl.ContentRouter(1, (MenuLinkHandler) entryPointDependenciesImpl.userMenuActionsLazy.getValue(), MenuLinkHandler.class, "onClickMenuLink", "onClickMenuLink(Lmodolabs/tordelor/api/updated/MenuLink;)V", 0), new MainServiceFactory(entryPointDependenciesImpl, 13), new MenuActionHandler(entryPointDependenciesImpl, 2));
            case 6:
                // The site updates and remote notices of the site state are combined by
                // AuthenticationCombiner. The combined result is handed, together with the
                // container's coroutine scope, to g5.a_2.A.
                return g5.a_2.A(new s0_2(new EntryPointDependenciesImpl.AuthenticationFlow(new m0_2(entryPointDependenciesImpl.getSiteState().siteUpdates)), entryPointDependenciesImpl.getSiteState().remoteNotices, new EntryPointDependenciesImpl.AuthenticationCombiner(3, null)), entryPointDependenciesImpl.coroutineScope, fa.h1_2.a_2.a, 1);
            case 7:
                // The error handler looks up the current activity lazily through a getActivity
                // reference rather than holding an activity.
                return new ContentRequestErrorHandler(entryPointDependenciesImpl.getNotificationsRepository(), new EntryPointDependenciesImpl.ErrorHandlerActivityRef(1, entryPointDependenciesImpl.getActivityLifecycleMonitor(), ActivityLifecycleMonitor.class, "getActivity", "getActivity(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0));
            case 8:
                return (SignOutHandler) entryPointDependenciesImpl.signOutHandlerLazy.getValue();
            default:
                // The current PipelineState is read from the content navigator at call time, so
                // each call reflects the latest state rather than the state when the factory was
                // built.
                pipelineMatch = g5.a_2.p((PipelineState) entryPointDependenciesImpl.getContentNavigator().pipelineState.e.getValue());
                if (pipelineMatch != null) {
                    contentRequest = pipelineMatch.value;
                }
                return contentRequest;
        }
    }
}
