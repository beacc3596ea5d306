/*
 * An Outcome variant with no state, built by its empty constructor.
 */
package app.api;

public final class Loading<T> extends Outcome<T> {
    public Loading() {
    }
}
