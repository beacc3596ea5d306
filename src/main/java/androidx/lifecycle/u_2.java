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
}
