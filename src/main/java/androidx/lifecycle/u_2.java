package androidx.lifecycle;

import kotlin.text.StringsKt;

/**
 * Static helpers of the app that R8 merged into one class under this name (it is not part of
 * androidx). Members are added as their callers need them.
 */
public final class u_2 {

    private u_2() {
    }

    /** The text, or null when it is null or blank: an empty value in a reply means "none". */
    public static Object c(String text) {
        if (text == null || StringsKt.isBlank(text)) {
            return null;
        }
        return text;
    }

    /**
     * The URL-scheme handlers' log line as one of them takes a request (login: appended for
     * app.urlscheme).
     */
    public static void e(Object handler, Object contentRequest) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        timber.log.Timber.d("%s handleContentRequest: %s", handler.getClass().getSimpleName(), contentRequest);
    }

    /**
     * A whole number of the site config (api: appended for SiteConfigParser): missing when the
     * reply has no value, unreadable when it has one that is not a whole number.
     */
    public static int n(com.fasterxml.jackson.databind.JsonNode node, int missing, int unreadable) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return missing;
        }
        return theme.SiteTheme.parseInt(node, unreadable);
    }

    /** The colour in node, or def when it is missing or unreadable (api, SiteConfigParser). */
    public static int i(com.fasterxml.jackson.databind.JsonNode node, int def) {
        return theme.SiteTheme.parseColor(node, def);
    }

    /** The colour under the first of keys that theme holds, else def (api, SiteConfigParser). */
    public static int j(com.fasterxml.jackson.databind.JsonNode themeNode, int def, String... keys) {
        return theme.SiteTheme.color(themeNode, def, keys);
    }
}
