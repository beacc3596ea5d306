/*
 * Empty generic base type for results; Success extends it.
 */
package app.api;

public abstract class Outcome<T> {
}
