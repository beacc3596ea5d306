/*
 * Receives the text of a submitted search, as QueryTextListener hands it on.
 */
package tordelor.webview;

public interface QueryChangeListener {

    void onQueryChanged(String query);
}
