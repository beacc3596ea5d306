package app.metadata

import android.os.Bundle

/**
 * The app's manifest meta-data (MainServiceFactory kind 6), beside the way to the app's
 * preferences file: [preferences] is asked each time, so the file is reached only when needed.
 */
class MetaDataProvider(
    @JvmField val preferences: () -> Any?,
    @JvmField val metaData: Bundle?,
)
