package util;

public final class ViewModelUtils {

    private ViewModelUtils() {
    }

    /** Blank text becomes null, so that views test one case only; other values pass unchanged. */
    public static Object normalize(Object value) {
        if (value instanceof CharSequence && ((CharSequence) value).toString().trim().isEmpty()) {
            return null;
        }
        return value;
    }
}
