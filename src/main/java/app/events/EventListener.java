/*
 * Callback contract with one method that takes an ApiPathBuilder and returns nothing.
 */
package app.events;

import paths.ApiPathBuilder;

public interface EventListener {
    void accept(ApiPathBuilder value);
}
