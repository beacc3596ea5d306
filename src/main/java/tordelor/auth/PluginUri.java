package tordelor.auth;

import android.net.Uri;

import urls.ModuleUrl;

/**
 * A plugin URI as PluginRegistry reads it: the plugin's name and
 * the URI itself as a ModuleUrl, whose parameters go to the plugin.
 */
public final class PluginUri {
    public final String uri;
    public final Object moduleUrl;

    public PluginUri(String uri) {
        this.uri = uri;
        this.moduleUrl = new ModuleUrl(uri);
    }

    /** The plugin name: the URI's host, or the first segment of a bare path. */
    public final String pluginName() {
        Uri parsed = Uri.parse(uri);
        if (parsed.getHost() != null && !parsed.getHost().isEmpty()) {
            return parsed.getHost();
        }
        return parsed.getPathSegments().isEmpty() ? uri : parsed.getPathSegments().get(0);
    }
}
