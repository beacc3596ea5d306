package app.api

import kotlinx.coroutines.flow.Flow

/** The index of the tab to show, as app.components.SelectedTabFlow reads it; null while none is chosen. */
typealias TabIndexFlow = Flow<Int?>
