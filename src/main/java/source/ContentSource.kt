package source

import content.ContentRequestViewModelLookup
import kotlinx.coroutines.CoroutineScope

/**
 * The content sources' lookup under the name the first commit's factories build it by and cast it
 * to (ComponentProvider kinds 6 and 8, ComponentFactory kinds 4 and 6): one class, two names.
 */
class ContentSource(scope: CoroutineScope) : ContentRequestViewModelLookup(scope)
