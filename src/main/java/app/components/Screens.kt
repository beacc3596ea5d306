package app.components

import app.api.HelloRequestStatus
import dialogs.SimpleChoiceApi
import tordelor.network.SiteRepository
import welbemex.tordelor.activity.ActivityOrientationLocker
import welbemex.tordelor.activity.ErrorActivityStarter
import welbemex.tordelor.application.TordelorApplication

/**
 * What the app opens on its own once its graph is up: the portrait lock of each screen, the error
 * screen for a hello the server refuses, and the choice list pages ask for through their bridge.
 */
fun EntryPointDependenciesImpl.startScreens() {
    // They open over the app's activities, which only the app's own Application tracks.
    if (context !is TordelorApplication) return
    (orientationLockerLazy.value as ActivityOrientationLocker).launchIn(coroutineScope)
    (errorScreenLazy.value as ErrorActivityStarter).launchIn(coroutineScope, HelloRequestStatus.serverErrors, (siteRepositoryLazy.value as SiteRepository).states)
    SimpleChoiceApi.register()
}
