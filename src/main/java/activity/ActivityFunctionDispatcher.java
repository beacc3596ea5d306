package activity;

import android.webkit.WebView;

import androidx.lifecycle.u0_2;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import app.api.LocateSiteApiResponse;
import app.api.MenuFooter;
import app.api.MenuJsonWriter;
import app.api.MenuSearchInput;
import app.api.MenuSection;
import app.api.MenusApiResponse;
import app.api.NavigationMenuResponse;
import app.api.HelloResult;
import app.api.ApiCommandException;
import app.api.HelloApiResponse;
import app.api.UserMenuApiResponse;

import app.components.ComponentDefaults;

import app.content.PipelineState;

import config.AppConfig;

import coroutine.context.ContextOperation;
import coroutine.context.CoroutineContext;
import coroutine.context.EmptyCoroutineContext;

import json.JsonUtils;

import navigation.DefaultSearchResultState;
import navigation.NavMenuState;
import navigation.SearchTabSearchResultState;

import resources.ResourceProvider;

import theme.ThemeRegistry;

import utils.UiStateHolder;

import viewmodel.ViewModelDriver;
import app.viewbinding.ViewModelRegistry;

/**
 * One-argument function chosen by variant. Each case casts its argument to the type it expects, so
 * a mismatched argument throws ClassCastException.
 */
public final class ActivityFunctionDispatcher implements s9.l_2 {
    public final int variant;

    public ActivityFunctionDispatcher(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object param1) {
        try {
            int variant = this.variant;
            // Both start null. Several cases return result unchanged as their "absent" answer.
            Map map = null;
            Object result = null;
            switch (variant) {
                case 0: {
                    WebView it = (WebView) param1;
                    t9.k_2.e(it, "$this$createWebViewAndPerformAction");
                    // pauseTimers affects every WebView in the process, not only this one.
                    it.pauseTimers();
                    return h9.n_2.a;
                }
                case 1: {
                    String body = (String) param1;
                    t9.k_2.e(body, "it");

                    // The body is parsed as the hello response itself. Variant 4 instead validates
                    // the command and unwraps "response".
                    return HelloApiResponse.Parser.parse(JsonUtils.parse(body));
                }
                case 2: {
                    // A null response yields null. Otherwise the output is {"user": {...},
                    // "navigation": {...}}, and each key is written only when its part is
                    // non-null.
                    MenusApiResponse response = (MenusApiResponse) param1;
                    if (response != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectNode payload = mapper.createObjectNode();
                        t9.k_2.b(payload);
                        UserMenuApiResponse user = response.userMenuApiResponse;
                        if (user != null) {
                            ObjectNode userJson = payload.putObject("user");
                            t9.k_2.b(userJson);
                            userJson.put("title", user.title);
                            userJson.put("image", user.iconUrl);
                            ArrayNode sectionsJson = userJson.putArray("sections");
                            Iterable iterator = (Iterable) user.menuSections;
                            // Each section becomes its own JSON object, in the same order, and all
                            // are appended to "sections" at once.
                            Collection was_list =
                                new ArrayList(i9.j_2.G(iterator));
                            for (Object obj : iterator) {

                                MenuSection section = (MenuSection) obj;
                                // A null section fails here, before any JSON for it is built.
                                section.getClass();
                                JsonNode sectionjson = JsonUtils.buildObject(new z9.g_2(section, 3));
                                was_list.add(sectionjson);
                            }
                            Collection data = (Collection) was_list;
                            sectionsJson.addAll(data);
                            userJson.put("titleOpen", user.openLabel);
                            userJson.put("titleClose", user.closeLabel);
                        }
                        NavigationMenuResponse navigation = response.navigationMenuApiResponse;
                        if (navigation != null) {
                            ObjectNode navJson = payload.putObject("navigation");
                            t9.k_2.b(navJson);
                            navJson.put("title", navigation.title);
                            navJson.put("image", navigation.iconUrl);
                            ArrayNode sectionsJson = navJson.putArray("sections");
                            Iterable iterator = (Iterable) navigation.menuSections;
                            Collection list = new ArrayList(i9.j_2.G(iterator));
                            for (Object obj : iterator) {

                                MenuSection section = (MenuSection) obj;
                                section.getClass();
                                JsonNode sectionjson = JsonUtils.buildObject(new z9.g_2(section, 3));
                                list.add(sectionjson);
                            }
                            sectionsJson.addAll((Collection) list);

                            MenuSearchInput searchInput = navigation.searchInput;
                            if (searchInput != null) {
                                // siteSearchForm and footer are written only when present, so
                                // readers must allow them to be missing.
                                navJson.set("siteSearchForm", JsonUtils.buildObject(new i9.a_2(searchInput, 1)));
                            }
                            MenuFooter footer = navigation.menuFooter;
                            if (footer != null) {
                                navJson.set("footer", JsonUtils.buildObject(new MenuJsonWriter(footer, 0)));
                            }
                            navJson.put("titleOpen", navigation.openLabel);
                            navJson.put("titleClose", navigation.closeLabel);
                        }
                        result = mapper.writeValueAsString(payload);
                        t9.k_2.d(result, "writeValueAsString(...)");
                    }
                    return result;
                }
                case 3: {
                    String payload = (String) param1;
                    t9.k_2.e(payload, "it");

                    JsonNode json = JsonUtils.parse(payload);
                    JsonNode promptArray = json.get("prompt");
                    if (promptArray != null) {
                        map = JsonUtils.toMap(promptArray);
                        result = map;
                    }
                    // Also reached when toMap returns null. In both cases i9.r_2.d is used as the
                    // map.
                    if (result == null) {
                        map = i9.r_2.d;
                        result = map;
                    }
                    String summary = JsonUtils.getString("summary", json);
                    return new LocateSiteApiResponse(summary, map);
                }
                case 4: {
                    String payload = (String) param1;
                    t9.k_2.e(payload, "it");

                    JsonNode json = JsonUtils.parse(payload);
                    int code = ApiCommandException.errorCode;
                    // The payload is checked against the command name "hello" before its response
                    // node is read.
                    ApiCommandException.CommandValidator.checkCommand(json, "hello");
                    JsonNode deferredResponse = json.get("response");
                    t9.k_2.d(deferredResponse, "get(...)");
                    return HelloApiResponse.Parser.parse(deferredResponse);
                }
                case 5: {
                    HelloResult.Success success = (HelloResult.Success) param1;
                    return success.userMenuApiHash;
                }
                case 6: {
                    PipelineState state = (PipelineState) param1;
                    return state.pipelines;
                }
                case 7: {
                    NavigationMenuResponse response = (NavigationMenuResponse) param1;
                    // A menu with no sections counts as absent and yields null.
                    return response != null && !response.menuSections.isEmpty() ? response : result;
                }
                case 8: {
                    NavigationMenuResponse response = (NavigationMenuResponse) param1;
                    // A null response yields a null footer instead of failing.
                    return response != null ? response.menuFooter : result;
                }
                case 9: {
                    NavMenuState navMenuState = (NavMenuState) param1;
                    SearchTabSearchResultState searchTabSearchResultState;
                    if (navMenuState != null) {
                        searchTabSearchResultState = navMenuState.searchResultState;
                        if (searchTabSearchResultState != null) {
                            return searchTabSearchResultState;
                        }
                    }
                    // Falls back to the shared default when there is no menu state or it has no
                    // search result.
                    searchTabSearchResultState = DefaultSearchResultState.INSTANCE;
                    return searchTabSearchResultState;
                }
                case 10: {
                    WebView it = (WebView) param1;
                    t9.k_2.e(it, "$this$runOnUiThread");
                    // true also deletes the disk cache, so the reload cannot be served from old
                    // cached files.
                    it.clearCache(true);
                    it.reload();
                    return h9.n_2.a;
                }
                case 11: {
                    ud.a_2 module = (ud.a_2) param1;
                    ud.a_2 config = ComponentDefaults.defaultModule;
                    t9.k_2.e(module, "$this$module");
                    // Three singletons are registered in the same scope: ResourceProvider,
                    // ViewModelRegistry and ViewModelDriver.
                    ContextOperation definition = new ContextOperation(1);
                    qd.b_2 factory = qd.b_2.Singleton;
                    t9.e_2 qualifier = t9.t_2.a(ResourceProvider.class);
                    wd.b_2 scope = xd.b_2.c;
                    qd.a_2 beanDefinition = new qd.a_2(scope, qualifier,
                            definition, factory);

                    sd.c_2 factoryDsl = new sd.c_2(beanDefinition);
                    module.a(factoryDsl);
                    // module.a is read once here and decides for all three definitions whether
                    // they are also added to module.c.
                    boolean allowOverride = module.a;
                    if (allowOverride) {
                        module.c.add(factoryDsl);
                    }
                    ComponentDefaults.SingleTabModuleFactory viewModelDefinition = new ComponentDefaults.SingleTabModuleFactory(2);
                    qd.b_2 viewModelKind = qd.b_2.Singleton;
                    t9.e_2 registryType = t9.t_2.a(
                            ViewModelRegistry.class);
                    wd.b_2 registryScope = xd.b_2.c;
                    qd.a_2 viewModelBeanDefinition = new qd.a_2(registryScope,
                            registryType, viewModelDefinition, viewModelKind);

                    sd.c_2 viewModelFactory = new sd.c_2(viewModelBeanDefinition);
                    module.a(viewModelFactory);
                    if (allowOverride) {
                        module.c.add(viewModelFactory);
                    }
                    ComponentDefaults.SingleContentModuleFactory driverDefinition = new ComponentDefaults.SingleContentModuleFactory(2);
                    qd.b_2 driverKind = qd.b_2.Singleton;
                    t9.e_2 driverType = t9.t_2.a(ViewModelDriver.class);
                    wd.b_2 driverScope = xd.b_2.c;
                    qd.a_2 driverBeanDefinition = new qd.a_2(driverScope,
                            driverType, driverDefinition, driverKind);

                    sd.c_2 driverFactory = new sd.c_2(driverBeanDefinition);
                    module.a(driverFactory);
                    if (allowOverride) {
                        module.c.add(driverFactory);
                    }
                    return h9.n_2.a;
                }
                case 12: {
                    ud.a_2 module = (ud.a_2) param1;
                    ud.a_2 config = ComponentDefaults.defaultModule;
                    t9.k_2.e(module, "$this$module");
                    // Default first, then secondary. Both are appended to this module's list f.
                    ud.a_2[] modules = {ComponentDefaults.defaultModule, ComponentDefaults.secondaryModule};
                    ArrayList secondary = module.f;
                    t9.k_2.e(secondary, "<this>");
                    secondary.addAll((Collection) i9.g_2.t(modules));
                    return h9.n_2.a;
                }
                // Every variant not listed above ends here, not only 13, and expects an AppConfig.
                default: {
                    AppConfig payload = (AppConfig) param1;
                    u0_2<ThemeRegistry> theme = UiStateHolder.themeLiveData;
                    CoroutineContext intent = EmptyCoroutineContext.INSTANCE;
                    UiStateHolder.NavbarBackgroundImageLoader listener = new UiStateHolder.NavbarBackgroundImageLoader(payload, null);
                    return androidx.lifecycle.j_2.a(intent, 5000L, listener);

                }
            }
        } catch (Throwable throwable) {
            // Throwables, checked ones included, pass through unchanged.
            throw rethrow(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
