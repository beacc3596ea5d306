package tordelor.webview;

import androidx.appcompat.widget.SearchView;

/**
 * Hands a submitted search to the listener. Typing alone opens nothing: only the submit key
 * (or button) runs the search.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final QueryChangeListener listener;

    public QueryTextListener(QueryChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.listener.onQueryChanged(query);
        // Not handled here: the search view then puts the keyboard away (it has no search of its own to start).
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
