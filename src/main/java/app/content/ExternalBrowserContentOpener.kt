package app.content

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch

/** The external-browser job's name for [ContentFlowHolder], which opens URLs outside the app. */
typealias ExternalBrowserContentOpener = ContentFlowHolder

/** The activity on screen, once there is one. */
suspend fun ContentFlowHolder.activityProvider(): AppCompatActivity =
    suspendCoroutineUninterceptedOrReturn { continuation -> onResult.invoke(continuation) }

/** Opens [url] outside the app, from the activity on screen (ContentFlowHolder.open). */
fun openExternally(holder: ContentFlowHolder, url: String) {
    holder.scope.launch { ExternalBrowserOpenJob(holder, url).run() }
}
