/*
 * Abstract base for API results that adds no members to Outcome.
 */
package app.api;

public abstract class ApiResult<T> extends Outcome<T> {
}
