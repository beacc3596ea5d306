/*
 * A single Function1 that carries many unrelated one-argument actions, chosen by the variant
 * number fixed at construction. invoke casts its argument to the type the chosen branch expects
 * and returns that branch's value, or Unit for branches run only for their effect. The branches
 * pause or reset a WebView, parse JSON response bodies into API response objects, serialize a
 * menus response back into a JSON string, pick fields or fallbacks out of navigation state, fill
 * Koin modules with definitions, and start a LiveData for a resource URL. An argument of the wrong
 * type for the variant fails with ClassCastException.
 */
package activity;

import android.webkit.WebView;

import androidx.lifecycle.CoroutineLiveDataKt;
import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import app.api.LocateSiteApiResponse;
import app.api.MenuFooter;
import app.api.RequestBodyWriter;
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
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import json.JsonUtils;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;

import navigation.DefaultSearchResultState;
import navigation.NavMenuState;
import navigation.SearchTabSearchResultState;

import app.resources.ResourceProvider;

import theme.ThemeRegistry;

import urls.ResourceUrl;

import utils.NavbarBackgroundImageLoader;
import utils.UiStateHolder;

import viewmodel.ViewModelDriver;
import app.viewbinding.ViewModelRegistry;

/**
 * Each instance always runs the same branch, so callers pick the behavior by choosing the variant
 * when they construct it.
 */
public final class ActivityFunctionDispatcher implements Function1 {
    /**
     * The values 0 to 12 have their own branches; any other value takes the default branch.
     */
    public final int variant;

    public ActivityFunctionDispatcher(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object param1) {
        try {
            int variant = this.variant;
            Map map = null;
            Object result = null;
            switch (variant) {
                case 0: {
                    WebView it = (WebView) param1;
                    Intrinsics.checkNotNullParameter(it, "$this$createWebViewAndPerformAction");
                    // WebView.pauseTimers acts on every WebView in the process, not only this one.
                    it.pauseTimers();
                    return Unit.INSTANCE;
                }
                case 1: {
                    String body = (String) param1;
                    Intrinsics.checkNotNullParameter(body, "it");

                    // Parses the body as a whole tree and hands it straight to the hello parser,
                    // unlike variant 4, which first checks the command and unwraps its "response"
                    // field.
                    return HelloApiResponse.Parser.parse(JsonUtils.parse(body));
                }
                case 2: {
                    MenusApiResponse response = (MenusApiResponse) param1;
                    // A null response skips all building and the branch returns null, since result
                    // starts out null.
                    if (response != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        ObjectNode payload = mapper.createObjectNode();
                        Intrinsics.checkNotNull(payload);
                        // Each block below is written only if its part of the response is present,
                        // so the JSON may hold "user", "navigation", both or neither; with neither
                        // the output is "{}".
                        UserMenuApiResponse user = response.userMenuApiResponse;
                        if (user != null) {
                            ObjectNode userJson = payload.putObject("user");
                            Intrinsics.checkNotNull(userJson);
                            userJson.put("title", user.title);
                            userJson.put("image", user.iconUrl);
                            ArrayNode sectionsJson = userJson.putArray("sections");
                            Iterable iterator = (Iterable) user.menuSections;
                            // The list is presized to the section count when the sections form a
                            // Collection, and to 10 otherwise.
                            Collection was_list =
                                new ArrayList(CollectionsKt.collectionSizeOrDefault(iterator, 10));
                            for (Object obj : iterator) {

                                MenuSection section = (MenuSection) obj;
                                // Throws NullPointerException for a null section before any JSON
                                // is built for it.
                                section.getClass();
                                // Each section becomes its own JSON object, and the results are
                                // appended in order to the "sections" array.
                                JsonNode sectionjson = JsonUtils.buildObject(new json.ReplyWriter(section, 3));
                                was_list.add(sectionjson);
                            }
                            Collection data = (Collection) was_list;
                            sectionsJson.addAll(data);
                            userJson.put("titleOpen", user.openLabel);
                            userJson.put("titleClose", user.closeLabel);
                            // The badge flag is written only for the user menu; the navigation
                            // block has no such key.
                            userJson.put("showUnreadMessageCountBadges", user.isShowUnreadMessageCountBadges);
                        }
                        // The navigation block repeats the user block's title, image and sections
                        // keys, so both menus share one section format.
                        NavigationMenuResponse navigation = response.navigationMenuApiResponse;
                        if (navigation != null) {
                            ObjectNode navJson = payload.putObject("navigation");
                            Intrinsics.checkNotNull(navJson);
                            navJson.put("title", navigation.title);
                            navJson.put("image", navigation.iconUrl);
                            ArrayNode sectionsJson = navJson.putArray("sections");
                            Iterable iterator = (Iterable) navigation.menuSections;
                            Collection list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterator, 10));
                            for (Object obj : iterator) {

                                MenuSection section = (MenuSection) obj;
                                section.getClass();
                                JsonNode sectionjson = JsonUtils.buildObject(new json.ReplyWriter(section, 3));
                                list.add(sectionjson);
                            }
                            sectionsJson.addAll((Collection) list);

                            // The search form and footer keys appear only when those parts exist,
                            // so readers of this JSON must treat them as optional.
                            MenuSearchInput searchInput = navigation.searchInput;
                            if (searchInput != null) {
                                navJson.set("siteSearchForm", JsonUtils.buildObject(new callbacks.TargetLambda(searchInput, 1)));
                            }
                            MenuFooter footer = navigation.menuFooter;
                            if (footer != null) {
                                navJson.set("footer", JsonUtils.buildObject(new RequestBodyWriter(footer, 0)));
                            }
                            navJson.put("titleOpen", navigation.openLabel);
                            navJson.put("titleClose", navigation.closeLabel);
                        }
                        // Serialization can throw Jackson's checked JsonProcessingException, which
                        // the catch below rethrows unchanged.
                        result = mapper.writeValueAsString(payload);
                        Intrinsics.checkNotNullExpressionValue(result, "writeValueAsString(...)");
                    }
                    return result;
                }
                case 3: {
                    String payload = (String) param1;
                    Intrinsics.checkNotNullParameter(payload, "it");

                    JsonNode json = JsonUtils.parse(payload);
                    // A missing "prompt" field leaves result null and falls through to the empty
                    // map below.
                    JsonNode promptArray = json.get("prompt");
                    if (promptArray != null) {
                        map = JsonUtils.toMap(promptArray);
                        result = map;
                    }
                    // Also reached when toMap returns null. In both cases an empty map is used as the
                    // map.
                    if (result == null) {
                        map = MapsKt.emptyMap();
                        result = map;
                    }
                    // The summary is taken from the same parsed tree as the prompt map.
                    String summary = JsonUtils.getString("summary", json);
                    return new LocateSiteApiResponse(summary, map);
                }
                case 4: {
                    String payload = (String) param1;
                    Intrinsics.checkNotNullParameter(payload, "it");

                    JsonNode json = JsonUtils.parse(payload);
                    int code = ApiCommandException.CODE;
                    // Checks the parsed message against the expected command name "hello" before
                    // its payload is used.
                    ApiCommandException.CommandValidator.checkCommand(json, "hello");
                    JsonNode deferredResponse = json.get("response");
                    // Fails here if the message has no "response" field, so the parser never
                    // receives null.
                    Intrinsics.checkNotNullExpressionValue(deferredResponse, "get(...)");
                    return HelloApiResponse.Parser.parse(deferredResponse);
                }
                case 5: {
                    HelloResult.Success success = (HelloResult.Success) param1;
                    // Projects a successful hello result onto its user-menu hash.
                    return success.userMenuApiHash;
                }
                case 6: {
                    PipelineState state = (PipelineState) param1;
                    return state.pipelines;
                }
                case 7: {
                    NavigationMenuResponse response = (NavigationMenuResponse) param1;
                    // Returns the menu only when it exists and has at least one section; an empty
                    // menu maps to null, the same as a missing one.
                    return response != null && !response.menuSections.isEmpty() ? response : result;
                }
                case 8: {
                    NavigationMenuResponse response = (NavigationMenuResponse) param1;
                    // A null menu gives null; otherwise the footer is returned, which may itself
                    // be null.
                    return response != null ? response.menuFooter : result;
                }
                case 9: {
                    NavMenuState navMenuState = (NavMenuState) param1;
                    SearchTabSearchResultState searchTabSearchResultState;
                    // Falls back to the default state both when there is no menu state and when
                    // that state holds no search result.
                    if (navMenuState != null) {
                        searchTabSearchResultState = navMenuState.searchResultState;
                        if (searchTabSearchResultState != null) {
                            return searchTabSearchResultState;
                        }
                    }
                    searchTabSearchResultState = DefaultSearchResultState.INSTANCE;
                    return searchTabSearchResultState;
                }
                case 10: {
                    // Takes the same WebView argument as variant 0 but resets it: cached data is
                    // dropped, then the page reloads.
                    WebView it = (WebView) param1;
                    Intrinsics.checkNotNullParameter(it, "$this$runOnUiThread");
                    // true also deletes the cache files on disk, not just memory, so the reload
                    // fetches the content afresh.
                    it.clearCache(true);
                    it.reload();
                    return Unit.INSTANCE;
                }
                case 11: {
                    Module module = (Module) param1;
                    Module config = ComponentDefaults.defaultModule;
                    Intrinsics.checkNotNullParameter(module, "$this$module");
                    // Variant 1 of ContextOperation builds the ResourceProvider from the Android
                    // context's resources.
                    ContextOperation definition = new ContextOperation(1);
                    Kind factory = Kind.Singleton;
                    KClass qualifier = Reflection.getOrCreateKotlinClass(ResourceProvider.class);
                    Qualifier scope = ScopeRegistry.Companion.getRootScopeQualifier();
                    // Root-scope singleton keyed by the ResourceProvider class, with no qualifier
                    // and no secondary types.
                    BeanDefinition beanDefinition = new BeanDefinition(scope, qualifier, null,
                            definition, factory, CollectionsKt.emptyList(), null);

                    SingleInstanceFactory factoryDsl = new SingleInstanceFactory(beanDefinition);
                    // Registers the factory under its primary type, so later lookups of that class
                    // resolve to it.
                    module.indexPrimaryType(factoryDsl);
                    // _createdAtStart is read once here and decides for all three definitions whether
                    // they are also added to the eager instances.
                    boolean allowOverride = module.get_createdAtStart();
                    if (allowOverride) {
                        module.prepareForCreationAtStart(factoryDsl);
                    }
                    // The view-model registry and the driver below are registered the same way,
                    // each as a root-scope singleton of its own class.
                    ComponentDefaults.SingleTabModuleFactory viewModelDefinition = new ComponentDefaults.SingleTabModuleFactory(2);
                    Kind viewModelKind = Kind.Singleton;
                    KClass registryType = Reflection.getOrCreateKotlinClass(
                            ViewModelRegistry.class);
                    Qualifier registryScope = ScopeRegistry.Companion.getRootScopeQualifier();
                    BeanDefinition viewModelBeanDefinition = new BeanDefinition(registryScope,
                            registryType, null, viewModelDefinition, viewModelKind, CollectionsKt.emptyList(), null);

                    SingleInstanceFactory viewModelFactory = new SingleInstanceFactory(viewModelBeanDefinition);
                    module.indexPrimaryType(viewModelFactory);
                    if (allowOverride) {
                        module.prepareForCreationAtStart(viewModelFactory);
                    }
                    // Both view-model definitions use factory variant 2, while the resource
                    // definition above uses ContextOperation variant 1.
                    ComponentDefaults.SingleContentModuleFactory driverDefinition = new ComponentDefaults.SingleContentModuleFactory(2);
                    Kind driverKind = Kind.Singleton;
                    KClass driverType = Reflection.getOrCreateKotlinClass(ViewModelDriver.class);
                    Qualifier driverScope = ScopeRegistry.Companion.getRootScopeQualifier();
                    BeanDefinition driverBeanDefinition = new BeanDefinition(driverScope,
                            driverType, null, driverDefinition, driverKind, CollectionsKt.emptyList(), null);

                    SingleInstanceFactory driverFactory = new SingleInstanceFactory(driverBeanDefinition);
                    module.indexPrimaryType(driverFactory);
                    if (allowOverride) {
                        module.prepareForCreationAtStart(driverFactory);
                    }
                    return Unit.INSTANCE;
                }
                case 12: {
                    Module module = (Module) param1;
                    Module config = ComponentDefaults.defaultModule;
                    Intrinsics.checkNotNullParameter(module, "$this$module");
                    // Default first, then secondary. Both are appended to this module's included modules.
                    Module[] modules = {ComponentDefaults.defaultModule, ComponentDefaults.secondaryConfig};
                    module.includes(modules);
                    return Unit.INSTANCE;
                }
                // Every variant not listed above ends here, not only 13, and expects the ResourceUrl
                // that UiStateHolder switches on (the cast was to AppConfig, which it never passes).
                default: {
                    // The URL is handed to the loader, which is the block the liveData builder
                    // runs.
                    ResourceUrl payload = (ResourceUrl) param1;
                    MutableLiveData<ThemeRegistry> theme = UiStateHolder.itemsLiveData;
                    CoroutineContext intent = EmptyCoroutineContext.INSTANCE;
                    NavbarBackgroundImageLoader listener = new NavbarBackgroundImageLoader(payload);
                    // The builder keeps the block running for 5000 ms after the last observer
                    // leaves and cancels it if no observer returns within that time.
                    return CoroutineLiveDataKt.liveData(intent, 5000L, listener);

                }
            }
        } catch (Throwable throwable) {
            // Every failure leaves unchanged, checked ones included, without being wrapped.
            throw rethrow(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
