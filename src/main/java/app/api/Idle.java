/*
 * An ApiResult variant with no state or members of its own.
 */
package app.api;

public final class Idle<T> extends ApiResult<T> {
}
