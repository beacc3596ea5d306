/*
 * Signals a data clear by emitting Unit on the menu counter channel.
 */
package app.components

class ClearApplicationDataAction(private val dependencies: EntryPointDependenciesImpl) {
    suspend fun run() {
        dependencies.menuCounterChannel.emit(Unit)
    }
}
