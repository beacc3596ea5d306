package app.ixnerix;

import android.content.SharedPreferences;


import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import json.JsonLists;

import kotlin.jvm.functions.Function0;

import timber.log.Timber;

/**
 * Keeps cookie items as a JSON array in SharedPreferences.
 */
public final class PersistentCookieStore {
    public final Function0<SharedPreferences> preferencesProvider;
    public final CookieItemData repository;

    /**
     * Persisted items are read once, here; later changes are only ever written, never reloaded.
     * Takes any supplier of the preferences: the merged ServiceFactory4 pulled in every view binder.
     */
    public PersistentCookieStore(Function0 preferences) {
        preferencesProvider = preferences;
        SharedPreferences serversPrefs = preferencesProvider.invoke();
        String jsonString = serversPrefs.getString("cookie_item_repository_data", null);
        CookieItemData res = null;
        if (jsonString != null) {
            try {
                ArrayList itemData = JsonLists.parse(jsonString, new mapping.PlainTypeFactory(10));
                res = new CookieItemData(CollectionsKt.toMutableSet(itemData));
            } catch (Throwable t) {
                Timber.e(t, "Error creating CookieItemData from JSON");
            }
        }
        repository = res != null ? res : new CookieItemData();
    }

    /**
     * The store lock is held through save(), so adds and saves never interleave; the list lock
     * matches the store-then-list order used by readers.
     */
    public final synchronized void addItem(final CookieItem item) {
        synchronized (repository.items) {
            // Items are equal by domainAndPath and name, so add alone would keep the old header.
            repository.items.remove(item);
            repository.items.add(item);
        }
        save();
    }

    public final void save() {
        try {
            SharedPreferences.Editor editor = preferencesProvider.invoke().edit();
            ObjectMapper mapper = new ObjectMapper();
            Iterable<CookieItem> items = repository.items;
            // Each item becomes its own JSON string and the outer array holds those strings, e.g.
            // ["{\"domainAndPath\":\"example.com/\",\"name\":\"sid\",\"setCookieHeader\":\"sid=1;
            // path=/\"}"], not an array of objects.
            ArrayList<String> serializedItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (CookieItem item : items) {
                ObjectMapper itemMapper = new ObjectMapper();
                ObjectNode node = itemMapper.createObjectNode();
                node.put("domainAndPath", item.domainAndPath);
                node.put("name", item.name);
                node.put("setCookieHeader", item.setCookieHeader);
                String itemJson = itemMapper.writeValueAsString(node);
                serializedItems.add(itemJson);
            }
            String json = mapper.writeValueAsString(serializedItems);
            editor.putString("cookie_item_repository_data", json);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        } catch (Throwable t) {
            // Serialization failures, including checked Jackson exceptions, propagate unchanged to
            // the caller.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is; the return type only lets
        // callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
