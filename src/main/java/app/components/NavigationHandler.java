/*
 * Each invocation runs one of six navigation callbacks, picked by the selector given at
 * construction, against the shared container. Selectors 0 and 1 submit content to the content
 * navigator, directly or in a coroutine. Selector 2 reads response headers, updates the unread
 * count, and merges any reported API hashes into the current HelloResult. It then passes the new
 * result to a selector-5 instance, which stores it in the site state. Selector 3 builds a
 * login-presenter content request handler. Selector 4 looks up the position of a bottom navigation
 * item by id.
 */
package app.components;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.api.ApiSequencer;
import app.api.HelloResult;
import app.content.ContentPipelineManager;
import app.content.SubmitRequestCoroutine;
import app.content.Tab;
import app.content.ContentRequest;
import app.modal.ModalContentPresenter;
import app.stack.ContentStackViewModel;
import app.navigation.NavItem;
import app.tabs.BottomNavState;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class NavigationHandler implements Function1 {
    public final EntryPointDependenciesImpl container;
    public final int selector;

    public NavigationHandler(EntryPointDependenciesImpl entryPointDependenciesImpl, int i) {
        this.selector = i;
        this.container = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        Integer num;
        int i = 0;
        Object newHashes = null;
        int i2 = this.selector;
        EntryPointDependenciesImpl entryPointDependenciesImpl = this.container;
        switch (i2) {
            case 0:
                ContentRequest contentSubmission = (ContentRequest) obj;
                ContentPipelineManager.submitRequest(entryPointDependenciesImpl.getContentNavigator(), contentSubmission);
                return Unit.INSTANCE;
            case 1:
                Tab tab = (Tab) obj;
                ContentPipelineManager contentNavigator2 = entryPointDependenciesImpl.getContentNavigator();
                // The submission runs in the navigator's own coroutine scope, so invoke returns
                // before the request is processed.
                BuildersKt.launch(contentNavigator2.coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SubmitRequestCoroutine(contentNavigator2, 0, false, tab, null));
                return Unit.INSTANCE;
            case 2:
                Map map = (Map) obj;
                // The current hello result is read once, before the headers are examined. A
                // selector-5 handler is prepared to store any merged result.
                HelloResult helloResult = (HelloResult) entryPointDependenciesImpl.getSiteState().generalApiResponseState.getValue();
                NavigationHandler navigationHandler = new NavigationHandler(entryPointDependenciesImpl, 5);
                if (map != null) {
                    // Only these four header names are kept. Names are lowercased with
                    // Locale.ENGLISH before matching, so "X-Tordelor-Page-SiteConfigApiHash" still
                    // matches and the device locale cannot change the result.
                    Set of = SetsKt.setOf(new String[]{"x-tordelor-page-navigationmenuapihash", "x-tordelor-page-usermenuapihash", "x-tordelor-page-siteconfigapihash", "x-tordelor-page-unreadmessagecount"});
                    // Header values are lists of strings. When two header names differ only in
                    // case, the later entry overwrites the earlier one in this map.
                    LinkedHashMap lowercased = new LinkedHashMap(MapsKt.mapCapacity(map.size()));
                    Iterator it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        String str = (String) entry.getKey();
                        Locale locale = Locale.ENGLISH;
                        String lowerCase = str.toLowerCase(locale);
                        lowercased.put(lowerCase, entry.getValue());
                    }
                    LinkedHashMap wantedHeaders = new LinkedHashMap();
                    for (Map.Entry entry2 : (Set<Map.Entry>) lowercased.entrySet()) {
                        if (of.contains(entry2.getKey())) {
                            wantedHeaders.put(entry2.getKey(), entry2.getValue());
                        }
                    }
                    LinkedHashMap lastValues = new LinkedHashMap(MapsKt.mapCapacity(wantedHeaders.size()));
                    Iterator it2 = wantedHeaders.entrySet().iterator();
                    while (it2.hasNext()) {
                        Map.Entry entry3 = (Map.Entry) it2.next();
                        // Only the last value of each header is kept, and an empty list gives
                        // null. For example, {"X-Tordelor-Page-UnreadMessageCount": ["3", "5"],
                        // "Content-Type": [...]} becomes {"x-tordelor-page-unreadmessagecount":
                        // "5"}.
                        lastValues.put(entry3.getKey(), (String) CollectionsKt.lastOrNull((List) entry3.getValue()));
                    }
                    // A null map here means no wanted header was present, and then nothing below
                    // changes.
                    Map pageHeaders = !lastValues.isEmpty() ? lastValues : null;
                    // The unread-message count a page reports is the user menu's badge (UserMenuItem.kt).
                    String unread = pageHeaders != null ? (String) pageHeaders.get("x-tordelor-page-unreadmessagecount") : null;
                    if (unread != null) {
                        // The value is trimmed and parsed. " 5 " sets 5, while text that is not an
                        // integer sets null rather than leaving the old count.
                        entryPointDependenciesImpl.unreadMessageCount.setValue(StringsKt.toIntOrNull(unread.trim()));
                    }
                    if (pageHeaders != null) {
                        // Hashes are merged only when the current result is a Success. Any other
                        // state leaves newHashes null, so nothing is stored.
                        if (helloResult instanceof HelloResult.Success) {
                            HelloResult.Success success = (HelloResult.Success) helloResult;
                            String navigationMenuHash = (String) pageHeaders.get("x-tordelor-page-navigationmenuapihash");
                            if (navigationMenuHash == null) {
                                navigationMenuHash = success.navigationMenuApiHash;
                            }
                            String userMenuHash = (String) pageHeaders.get("x-tordelor-page-usermenuapihash");
                            if (userMenuHash == null) {
                                userMenuHash = success.userMenuApiHash;
                            }
                            String siteConfigHash = (String) pageHeaders.get("x-tordelor-page-siteconfigapihash");
                            // Each hash missing from the headers keeps its current value, and
                            // deployHash and loginHash are always carried over. For example,
                            // headers holding only a site config hash "b2" produce a Success
                            // identical to the old one except siteConfigApiHash = "b2".
                            newHashes = new HelloResult.Success(success.deployHash, navigationMenuHash, userMenuHash, siteConfigHash == null ? success.siteConfigApiHash : siteConfigHash, success.loginHash);
                        }
                        if (newHashes != null) {
                            navigationHandler.invoke(newHashes);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 3:
                ContentStackViewModel contentRequest = (ContentStackViewModel) obj;
                // This is the same as ContentClickHandler's default case, but the flag passed is
                // true instead of false.
                return entryPointDependenciesImpl.createContentRequestHandler(contentRequest, new EntryPointDependenciesImpl.LoginPresenterShowRef(1, entryPointDependenciesImpl.getInternalLoginPresenter(), ModalContentPresenter.class, "show", "show(Lmodolabs/tordelor/content/ContentRequest;)V", 0), true);
            case 4:
                String itemId = (String) obj;
                BottomNavState bottomNavState = (BottomNavState) entryPointDependenciesImpl.globalPreferencesLazy.getValue();
                List<NavItem> list = bottomNavState.navItems.getItems();
                // A null item list is treated as empty, so the lookup then returns null.
                Iterator iterator = (list == null ? CollectionsKt.emptyList() : list).iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        i = -1;
                        break;
                    }
                    // Ids are compared with a null-safe equality check, and the first match wins.
                    // With ids [home, news, events], "news" gives 1 and an unknown id gives null.
                    if (Intrinsics.areEqual(((NavItem) iterator.next()).id, itemId)) {
                        break;
                    }
                    i++;
                }
                num = i;
                // A missing item comes back as null, never as -1.
                return num.intValue() >= 0 ? num : null;
            default:
                HelloResult.Success success2 = (HelloResult.Success) obj;
                ApiSequencer siteState = entryPointDependenciesImpl.getSiteState();
                // The merged hashes from selector 2 become the site state's new general API
                // response.
                siteState.generalApiResponse.setValue(success2);
                return Unit.INSTANCE;
        }
    }
}
