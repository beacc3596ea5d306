/*
 * Empty result subtype of Outcome that holds no value.
 */
package app.api;

public final class Success<T> extends Outcome<T> {
}
