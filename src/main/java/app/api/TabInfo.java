package app.api;

/**
 * How the site lays out its modules, from the hello reply: Tabbed with its tabs, or Empty when the
 * site has no tab bar.
 */
public abstract class TabInfo {
}
