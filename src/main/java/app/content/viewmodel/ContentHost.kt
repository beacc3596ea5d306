package app.content.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * A view model whose content lives in [scope]: once the scope's job has ended, the content is gone
 * and navigation from it is refused.
 */
abstract class ContentHost(@JvmField val scope: CoroutineScope) : ScreenStateHolder()
