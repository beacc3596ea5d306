package urls;

/**
 * A module's URL: the `_kgourl_type` parameter says how it opens ("web", "external",
 * "native_plugin"); a native plugin is named by the URL's path.
 */
public class ModuleUrl extends ParameterizedUrl {
    public final String url;

    public ModuleUrl(String url) {
        super(url);
        this.url = url;
    }

    public String getType() {
        return getParam("_kgourl_type");
    }

    public String getPath() {
        return uri.getPath();
    }

    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }

    public String getUrl() {
        return url;
    }
}
