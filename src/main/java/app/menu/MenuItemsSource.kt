package app.menu

import content.ContentRequestViewModelLookup
import kotlinx.coroutines.CoroutineScope

/**
 * The content sources' lookup under the name MainServiceFactory (kinds 5 and 8) and
 * ContentServiceFactory (kind 1) give it: the modal dialog's pages find their view models in it.
 */
class MenuItemsSource(scope: CoroutineScope) : ContentRequestViewModelLookup(scope)
