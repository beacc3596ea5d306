package androidx.lifecycle;

import android.net.Uri;

import urls.ModuleUrl;

/**
 * A plugin URI as PluginRegistry reads it (an app class R8 placed here): the plugin's name and
 * the URI itself as a ModuleUrl, whose parameters go to the plugin.
 */
public final class t0_2 {
    public final String uri;
    public final Object d;

    public t0_2(String uri) {
        this.uri = uri;
        this.d = new ModuleUrl(uri);
    }

    /** The plugin name: the URI's host, or the first segment of a bare path. */
    public final String b() {
        Uri parsed = Uri.parse(uri);
        if (parsed.getHost() != null && !parsed.getHost().isEmpty()) {
            return parsed.getHost();
        }
        return parsed.getPathSegments().isEmpty() ? uri : parsed.getPathSegments().get(0);
    }
}
