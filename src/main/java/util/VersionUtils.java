/*
 * Compares version strings part by part as integers, and returns a sign as Integer.compare does.
 */
package util;

/** Compares dotted version strings ("1.10" > "1.9"); a missing part counts as 0. */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static int compare(String a, String b) {
        String[] left = (a == null ? "0" : a).split("\\.");
        String[] right = (b == null ? "0" : b).split("\\.");
        // For example, "1.10" against "1.9" ties at 1, then 10 beats 9, so the result is positive.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? part(left[i]) : 0;
            int r = i < right.length ? part(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int part(String s) {
        try {
            // A part that is not a number, such as "beta", counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
