package viewmodel

/**
 * The type under which ComponentDefaults registers the screens' content binding as a Koin
 * singleton. Nothing in the app resolves it yet, so it declares no members.
 */
interface ViewModelDriver
