/*
 * Turns item selections on a bottom navigation bar into a Flow of MenuItem. The listener returns
 * true, so each tapped item shows as selected.
 */
package app.viewbinding

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun BottomNavigationView.itemSelections(): Flow<MenuItem> = callbackFlow {
    setOnItemSelectedListener {
        trySend(it)
        true
    }

    awaitClose {
        setOnItemSelectedListener(null)
    }
}
