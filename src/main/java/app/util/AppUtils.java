package app.util;

import kotlin.text.StringsKt;

/**
 * Static helpers of the app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The text, or null when it is null or blank: an empty value in a reply means "none". */
    public static Object blankToNull(String text) {
        if (text == null || StringsKt.isBlank(text)) {
            return null;
        }
        return text;
    }

    /** The URL-scheme handlers' log line as one of them takes a request. */
    public static void logContentRequest(Object handler, Object contentRequest) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        timber.log.Timber.d("%s handleContentRequest: %s", handler.getClass().getSimpleName(), contentRequest);
    }

    /**
     * A whole number of the site config: missing when the
     * reply has no value, unreadable when it has one that is not a whole number.
     */
    public static int wholeNumber(com.fasterxml.jackson.databind.JsonNode node, int missing, int unreadable) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return missing;
        }
        return theme.SiteTheme.parseInt(node, unreadable);
    }
}
