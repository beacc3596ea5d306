/*
 * Each invocation runs one of four menu-related actions, picked by the selector given at
 * construction, against the shared container. Selector 0 launches a location switch dialog task
 * for a search event in the container's coroutine scope. Selector 1 passes a selected menu event
 * to PluginResultHandler with a reference to the container's showToast. Selector 2 launches a menu
 * request for a URL. Every other selector builds a Tab from a URL and submits it to the content
 * navigator.
 */
package app.components;

import app.api.SearchEvent;
import app.content.ContentPipelineManager;
import app.content.PluginResultHandler;
import app.content.Tab;
import tordelor.network.HttpRequestParams;
import app.stack.MenuEvent;
import app.urls.ApiConfig;
import app.urls.ApiSettings;
import app.urls.KgoUrl;

public final class MenuActionHandler implements s9.l_2 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public MenuActionHandler(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.selector;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        switch (i) {
            case 0:
                SearchEvent searchEvent = (SearchEvent) obj;
                g5.a_2.r(entryPointDependenciesImpl.coroutineScope, null, null, new EntryPointDependenciesImpl.LocationSwitchDialogTask(entryPointDependenciesImpl, searchEvent, null), 3);
                return h9.n_2.a;
            case 1:
                PluginResultHandler.handlePluginResult((MenuEvent.Selected) obj, new EntryPointDependenciesImpl.ShowToastRef(1, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "showToast", "showToast(I)V", 0));
                return h9.n_2.a;
            case 2:
                KgoUrl kgoUrl = (KgoUrl) obj;
                Tab.Kind kind = Tab.Kind.MENU;
                entryPointDependenciesImpl.launchMenuRequest(kgoUrl);
                return h9.n_2.a;
            default:
                // A Tab is submitted only if the URL, the ApiSettings built from it and the
                // settings' own URL are all non-null. If any step yields null, the event is
                // dropped without error.
                String url = ((KgoUrl) obj).getUrl();
                if (url != null) {
                    ApiSettings create = ApiConfig.create(url);
                    String url2 = create != null ? create.getUrl() : null;
                    // The request parameters use the URL from the settings, not the raw URL, so
                    // what is fetched is whatever ApiConfig.create resolved.
                    Tab tab = url2 != null ? new Tab(create, new HttpRequestParams(url2, null, null, false, 30), null, null, null, 124) : null;
                    if (tab != null) {
                        ContentPipelineManager.submitRequest(entryPointDependenciesImpl.getContentNavigator(), tab);
                    }
                }
                return h9.n_2.a;
        }
    }
}
