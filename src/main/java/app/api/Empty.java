/*
 * A TabInfo variant with no fields, held as one shared INSTANCE.
 */
package app.api;

public final class Empty extends TabInfo {
    public static final Empty INSTANCE;

    static {
        Empty instance = new Empty();
        INSTANCE = instance;
    }
}
