/*
 * Keeps a static table of plugins by name and resolves module links to the plugin that serves
 * them. extractPluginUri turns a native_plugin module's path, or a web or external module's
 * decoded URL, into a PluginUri. getPluginForUrl looks up that URI's plugin name in pluginsByName
 * and checks the link's _kgourl_version against the plugin's version. It then attaches the link's
 * query parameters to the plugin as a Bundle. register fills the table.
 */
package tordelor.auth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;


import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import navigation.ActivityNavigator;
import plugins.Plugin;
import navigation.ServiceHandle;

import urls.ModuleUrl;
import urls.ParameterizedUrl;

import util.VersionUtils;

public final class PluginRegistry {
    public static final HashMap<String, ActivityNavigator> pluginsByName = new HashMap<>();
    public static final HashMap<String, ServiceHandle> pluginsByUrl = new HashMap<>();
    public static final HashSet<ServiceHandle> activePlugins = new HashSet<>();

    /**
     * Returns null when the module gives no plugin URI, when no plugin has that name, or when the
     * link's version compares below the plugin's.
     */
    public static ActivityNavigator getPluginForUrl(ModuleUrl module) {
        PluginUri extractPluginUri = extractPluginUri(module);
        ActivityNavigator result = null;
        if (extractPluginUri != null) {
            Timber.Forest logger = Timber.Forest;
            logger.d("get plugin with pluginurl", new Object[0]);
            ActivityNavigator plugin = pluginsByName.get(extractPluginUri.pluginName());
            if (plugin != null) {
                Object target = extractPluginUri.moduleUrl;
                // A web or external link (the URIs extractPluginUri decodes) has its parameters read as the link writes
                // them: read from its decoded URI, a value's encoded '&' or '#' split the query and its '+' became a space.
                if (!"native_plugin".equals(module.getType())) target = module;
                ParameterizedUrl moduleUrl = (ModuleUrl) target;
                Intrinsics.checkNotNull(moduleUrl);
                // A link without _kgourl_version counts as version "1", so it reaches only plugins
                // whose version does not compare above "1".
                String keyvalue = moduleUrl.hasParam("_kgourl_version") ? moduleUrl.getParam("_kgourl_version") : "1";
                if (VersionUtils.compare(keyvalue, plugin.version) >= 0) {
                    Bundle data = new Bundle();
                    // An empty query leaves data null, even if parameters could be found elsewhere
                    // in the URL.
                    if (!TextUtils.isEmpty(moduleUrl.getQuery())) {
                        ParameterizedUrl paramsSource = (ModuleUrl) target;
                        Map params = MapsKt.emptyMap();
                        Map map;
                        // A null target or null parameter map falls back to the empty map, so no
                        // Bundle is attached.
                        if (paramsSource == null || (map = paramsSource.getParams()) == null) {
                            map = params;
                        }
                        if (!map.isEmpty()) {
                            ParameterizedUrl keySource = (ModuleUrl) target;
                            if (keySource != null) {
                                Map<String, List<String>> allParams = keySource.getParams();
                                if (allParams != null) {
                                    params = allParams;
                                }
                            }
                            // Only one string per key goes into the Bundle, whichever one getParam
                            // returns from that key's list.
                            for (String key : (Set<String>) params.keySet()) {
                                Intrinsics.checkNotNullParameter(key, "key");
                                data.putString(key, moduleUrl.getParam(key));
                                Timber.i("plugin param going into Bundle: ".concat(key), new Object[0]);
                            }
                            // The returned plugin is the instance held in pluginsByName, so each
                            // lookup overwrites the data that earlier lookups left on it.
                            plugin.data = data;
                            return plugin;
                        }
                    }
                    // Clearing data stops parameters from a previous lookup from reaching a link
                    // that has none.
                    plugin.data = null;
                    return plugin;
                }
            }
            // This is also reached when the name exists but the version check fails, so the
            // message then appears for a registered plugin.
            logger.d("No matching plugin with name: " + extractPluginUri.pluginName());
        }
        return result;
    }

    /**
     * Returns null both for an unknown name and for a requested version that compares below the
     * plugin's.
     */
    public static Plugin getPluginWithVersion(String name, String version) {
        Plugin plugin = pluginsByName.get(name);
        Timber.d("get plugin with version", new Object[0]);
        if (plugin != null && VersionUtils.compare(version, plugin.version) >= 0) {
            return plugin;
        }
        return null;
    }

    /**
     * Only the types web, external and native_plugin give a URI; a web or external module without
     * a URL gives null.
     */
    public static PluginUri extractPluginUri(ModuleUrl module) {
        String url;
        if (!"web".equals(module.getType()) && !"external".equals(module.getType())) {
            if ("native_plugin".equals(module.getType())) {
                return new PluginUri(module.getPath());
            }
            return null;
        }
        if (module.hasUrl()) {
            url = module.getUrl();
        } else {
            url = null;
        }
        if (url != null) {
            // Decoding first lets percent-escaped characters in the link match a plugin name
            // registered in plain form.
            return new PluginUri(Uri.decode(url));
        }
        return null;
    }

    /** Makes plugin the one that serves links naming it; a later registration under its name wins. */
    public static void register(ActivityNavigator plugin) {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        pluginsByName.put(plugin.name, plugin);
    }
}
