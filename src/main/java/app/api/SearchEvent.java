package app.api;

/**
 * A request from a search or site-switch screen to ask the server again: HelloApiRequest re-runs
 * hello, LocateSiteApiRequest asks for the nearest site.
 */
public abstract class SearchEvent {
}
