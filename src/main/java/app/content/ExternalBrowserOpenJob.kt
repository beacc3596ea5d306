/*
 * Opens a URL in whichever app handles the standard VIEW intent, launched from the opener's
 * current activity.
 */
package app.content

import android.content.Intent
import android.net.Uri

class ExternalBrowserOpenJob(
    private val opener: ExternalBrowserContentOpener,
    private val url: String,
) {
    public suspend fun run() {
        val intent = Intent("android.intent.action.VIEW")
        intent.data = Uri.parse(url)
        opener.activityProvider().startActivity(intent)
    }
}
