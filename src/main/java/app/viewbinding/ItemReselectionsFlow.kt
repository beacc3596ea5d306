/*
 * Turns reselection taps on a bottom navigation bar into a Flow of the tapped MenuItem, and clears
 * the listener once collection ends.
 */
package app.viewbinding

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun BottomNavigationView.itemReselections(): Flow<MenuItem> = callbackFlow {
    setOnItemReselectedListener { trySend(it) }

    awaitClose {
        setOnItemReselectedListener(null)
    }
}
